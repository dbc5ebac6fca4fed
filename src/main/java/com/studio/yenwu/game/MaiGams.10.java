/*
 * Runs one match on a 32-cell board laid out 8 cells per row, as the /8 and %8 arithmetic shows.
 * Pieces are indexed 0..31: ia_rdm maps a piece to its cell, ia_mpr maps a cell back to its piece,
 * and ia_rst holds each piece's state code. The doOne* handlers write a new state for the acting
 * piece i_act, then repaint through setOneMap, which clears and disables everything, before
 * enabling the cells in la_mov and la_atk and the piece views that can be tapped. The back key
 * toggles the info panel or, once i_winner is -1, leaves through doFinish. Two threads count
 * i_time and i_tiwt down once per second into handlers while their flags stay set.
 */
package com.studio.yenwu.game;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.firebase.client.Firebase;

import java.util.ArrayList;

public class MaiGams extends AppCompatActivity {

	// 创建游戏的局内标志
	private boolean b_pl1 = true;// 是否为一号玩家
	private Sound sound;// 音乐音效
	private SharedPreferences sp_co;// PREFS文件
	// 创建游戏的规则标志
	private int i_act = -1;// 正在做动作哪个棋子
	private int i_amy = 0;
	// 创建游戏的棋盘标志
	private ArrayList<String> al_mp = new ArrayList<String>();
	// 创建游戏的动作标志
	private Action ac;// 增加动作列表
	private ArrayList<Integer> la_mov = new ArrayList<Integer>(); // 包含所有移动可走的位置
	private ArrayList<Integer> la_atk = new ArrayList<Integer>(); // 包含所有攻击可以攻击到的敌人
	private ArrayList<Integer> la_tem = new ArrayList<Integer>(); // 临时存储为其他用途
	/**
	 * Entries are cell numbers taken from ia_rdm, not piece indices; doOneE3, doOneE6 and doOneE7
	 * each append the acting piece's cell.
	 */
	private ArrayList<Integer> la_kim = new ArrayList<Integer>(); // 存储场上死亡的棋子地址

	/**
	 * Each flag keeps one countdown thread looping; clearing it ends that thread after its current
	 * one-second sleep.
	 */
	private boolean b_time = false;
	private boolean b_twt = false;// 开始等待对手计时
	/**
	 * Decremented once per second by CountToTen. i_tiwt starts ten higher, so a base of 30 gives a
	 * wait countdown that starts at 40.
	 */
	private int i_time = ia_time[i_tid];
	private int i_tiwt = ia_time[i_tid] + 10;// 基础时间+10秒

	private TextView txv_bas_msg;// 棋盘内小提示
	private RelativeLayout rl_bas_msg;// 棋盘内小提示
	/**
	 * When this is -1, the back key calls doFinish instead of toggling the info panel.
	 */
	private int i_winner = 0;
	private boolean b_fwin = false;// 玩家是否赢了

	/**
	 * Passed with b_pl1 to FunSet.isMyCmd to choose which text shwBasInf shows.
	 */
	private int i_player;// 标记是AI还是Online

	private Firebase fb_bas_map;

	/**
	 * ia_rdm and ia_rst are indexed by piece, while ia_mst is indexed by cell, as doOneF1a reads
	 * it with cell numbers.
	 */
	public int[] ia_rdm = new int[32]; // 创建棋子随机位置
	public int[] ia_rst = new int[32]; // 存储每个棋子的状态
	public int[] ia_mst = new int[32]; // 地图状态

	// 创建棋子摆放的地图
	public int[] ia_mpr = new int[32]; // 实际摆放顺序
	/**
	 * Sixteen lowercase letters followed by sixteen uppercase ones in the same mix, in piece-index
	 * order, matching imva_mbr.
	 */
	public String[] sa_mbr = new String[] { "a", "b", "b", "c", "c", "d",
			"d", "e", "e", "f", "f", "g", "g", "g", "g", "g", "A", "B", "B",
			"C", "C", "D", "D", "E", "E", "F", "F", "G", "G", "G", "G", "G" };
	/**
	 * Piece views in piece-index order: the a-views are pieces 0–15 and the b-views are 16–31.
	 */
	private ImageView[] imva_mbr = { a01, a02, a03, a04,
			a05, a06, a07, a08, a09, a10, a11,
			a12, a13, a14, a15, a16, b01, b02,
			b03, b04, b05, b06, b07, b08, b09,
			b10, b11, b12, b13, b14, b15, b16 };
	//----判定动作所用标志
	private int i_oneDo = -1;//判断单人动作
	/**
	 * Set to 1 by doOneE3 and to 2 by doOneE6 and doOneE7.
	 */
	private int i_atk = -1;// 作为动画的判定

	/**
	 * Takes the cells within three steps (or two) of the piece and splits them into open cells and
	 * blocked cells. It passes both lists, with the centre cell, to an Ee search and stores the
	 * result in la_mov as a side effect. It returns the blocked list, which setEOne scans for
	 * targets.
	 */
	private ArrayList<Integer> doOneWay(boolean b_st3, int i_ac) {
		// 道路
		ArrayList<Integer> la_arn = new ArrayList<Integer>();// 四个或八个方向
		ArrayList<Integer> la_pst = new ArrayList<Integer>();// 单种地形
		ArrayList<Integer> la_bld = new ArrayList<Integer>();// 所有不能走地形
		if (b_st3) {
			la_arn = FunSet.get3Ste(ia_rdm[i_ac]);
		} else {
			la_arn = FunSet.get2Ste(ia_rdm[i_ac]);
		}
		Ee e = new Ee();
		for (int i = 0; i < la_arn.size(); i++) {
			// ia_mpr turns the cell into its occupant, so the test reads the state of whatever
			// piece sits there; state 4 counts the cell as open.
			if (ia_rst[ia_mpr[la_arn.get(i)]] == 4) {
				la_pst.add(la_arn.get(i));
			} else {
				la_bld.add(la_arn.get(i));
			}
		}
		if (b_st3) {
			la_mov = e.sch3Way(ia_rdm[i_ac], la_pst, la_bld);
		} else {
			la_mov = e.schWay(ia_rdm[i_ac], la_pst, la_bld);
		}
		return la_bld;
	}

	// ----涂上地图并判定可攻击
	// - 设置路后可攻击
	private void setAtk() {
		setOneMap("#8888FF88", i_act);
		// Integer.parseInt throws NumberFormatException if sa_user[2] is not a number; doFinish
		// parses the same entry.
		ac = new Action(i_act, Integer.parseInt(MaiSta.sa_user[2]),
				sa_mbr, ia_rst, ia_rdm, ia_mst,
				ia_mpr);
		la_mov = ac.getMov();
		la_atk = ac.getAtk();
		for (int k = 0; k < la_atk.size(); k++) {// 可攻击模式
			imva_map[la_atk.get(k)].setBackgroundColor(Color
					.parseColor("#88FF8888"));
			// la_atk holds cells, so ia_mpr picks the occupying piece whose view becomes tappable.
			imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
		}
	}

	// - 野兽主动攻击
	private void doOneE3() {
		// The state is written before setAtk so the Action built there sees it.
		ia_rst[i_act] = 31;
		i_atk = 1;
		la_kim.add(ia_rdm[i_act]);
		setAtk();
	}

	// 在la_tem范围内标出可远程攻击的敌人
	private void doOneEeye() {
		setOneMap("#8888FF88", i_act);
		for (int k = 0; k < la_tem.size(); k++) {
			if (FunSet.isCanAtk(i_act, ia_mpr[la_tem.get(k)], true,
					false, sa_mbr, ia_rst, ia_rdm,
					ia_mst)
					&& (ia_rst[ia_mpr[la_tem.get(k)]] != 0)
					&& (imva_mbr[ia_mpr[la_tem.get(k)]].getVisibility() == View.VISIBLE)) {// 可攻击模式
				imva_map[la_tem.get(k)].setBackgroundColor(Color
						.parseColor("#888888FF"));
				imva_mbr[ia_mpr[la_tem.get(k)]].setEnabled(true);
			}
		}
	}

	private void doOneE1() {
		// 攻击距离2格内
		ia_rst[i_act] = 33;
		la_tem.clear();
		// The list from FunSet replaces la_tem: two-step range here, three-step range in doOneE4.
		la_tem = FunSet.get2Ste(ia_rdm[i_act]);
		doOneEeye();
	}

	private void doOneE4() {
		// 攻击距离3格内
		ia_rst[i_act] = 33;
		la_tem.clear();
		la_tem = FunSet.get3Ste(ia_rdm[i_act]);
		doOneEeye();
	}

	// - 灵鸟图腾非行
	private void doOneE5() {
		// 三格内可走位置
		ia_rst[i_act] = 30;
		// Paints the three-step reachable cells and enables them so a tap can choose a
		// destination.
		setOneMap("#8888FF88", i_act);
		doOneWay(true, i_act);
		for (int j = 0; j < la_mov.size(); j++) {
			imva_map[la_mov.get(j)].setBackgroundColor(Color
					.parseColor("#88FFFF88"));
			imva_map[la_mov.get(j)].setEnabled(true);
		}
	}

	// - 天魔图腾非行
	private void doOneE6() {
		ia_rst[i_act] = 31;
		i_atk = 2;
		la_kim.add(ia_rdm[i_act]);
		setAtk();
	}

	/**
	 * Clears the map, paints the piece's cell and disables all 32 piece and cell views, leaving
	 * only that piece enabled. Callers enable their targets afterwards; enabling them earlier
	 * would be undone here.
	 */
	private void setOneMap(String s_color, int i_ac) {// 设置地图和互动范围（主）
		clrMap();
		imva_map[ia_rdm[i_ac]].setBackgroundColor(Color
				.parseColor(s_color));
		for (int o = 0; o < 32; o++) {
			imva_mbr[o].setEnabled(false);
			imva_map[o].setEnabled(false);
		}
		imva_mbr[i_ac].setEnabled(true);
	}

	/**
	 * Limits attacks to blocked cells next to the start cell or to a reachable cell. A difference
	 * of 1 or 8 in cell number means side by side or one row apart. For example, an actor on cell
	 * 10 qualifies a blocked cell 18 through i_nbr = 8, provided isCanAtk agrees.
	 */
	private void setEOne() {// 移动
		// 攻击1格内直走
		ArrayList<Integer> la_bld = new ArrayList<Integer>();
		la_bld = doOneWay(true, i_act);
		// Adding the start cell lets targets next to where the piece stands be found through i_cap
		// too.
		la_mov.add(ia_rdm[i_act]);

		la_atk.clear();// 优化攻击位置区间（1格直线上）

		for (int i = 0; i < la_bld.size(); i++) {
			for (int j = 0; j < la_mov.size(); j++) {// 单位里面是中心
				int i_cap = (int) Math.abs(la_bld.get(i) - la_mov.get(j));
				for (int e = 0; e < Ee.ia_8et.length; e++) {
					// A reachable cell at the actor's cell plus an Ee.ia_8et offset gets i_cap 0,
					// so it never qualifies a target on its own.
					if (la_mov.get(j) == (ia_rdm[i_act] + Ee.ia_8et[e])) {
						i_cap = 0;
					}
				}
				int i_nbr = (int) Math.abs(la_bld.get(i)
						- ia_rdm[i_act]);

				if (((i_cap == 1) || (i_cap == 8) || (i_nbr == 1) || (i_nbr == 8))
						&& FunSet.isCanAtk(i_act,
								ia_mpr[la_bld.get(i)], false, false,
								sa_mbr, ia_rst, ia_rdm,
								ia_mst)) {
					la_atk.add(la_bld.get(i));
				}
			}
		}
		setOneMap("#8888FF88", i_act);
		for (int k = 0; k < la_atk.size(); k++) {// 可攻击模式
			imva_map[la_atk.get(k)].setBackgroundColor(Color
					.parseColor("#88FF8888"));
			imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
		}
	}

	private void doOneE7() {// - 死尸被操控（秽咒怨）
		// 攻击1格内直走
		ia_rst[i_act] = 32;
		imva_mbr[i_act].setImageResource(R.drawable.c1);
		// ImageView.setAlpha(int) takes 0–255, so 168 draws the piece at about two-thirds opacity.
		imva_mbr[i_act].setAlpha(168);
		i_atk = 2;
		la_kim.add(ia_rdm[i_act]);
		setEOne();
	}

	// - 硪煌
	// 魅魔,通用直飞
	private void doOneF1(int i_ac) {// - 主攻取消时撤回
		doOneFL(i_ac);
	}

	// 标出同一行和同一列
	private void doOneFL(int i_ac) {
		setOneMap("#8888FF88", i_act);
		for (int i = 0; i < imva_map.length; i++) {
			if ((ia_rdm[i_ac] / 8 == i / 8)
					|| (ia_rdm[i_ac] % 8 == i % 8)) {
				imva_map[i].setBackgroundColor(Color.parseColor("#888888FF"));
				imva_map[i].setEnabled(true);
				imva_mbr[ia_mpr[i]].setEnabled(true);
			}
		}
	}

	/**
	 * Sets state 23 and calls setEndMst and setPsb. The area is get4Gra for i_gra 5 and get8Gra
	 * for 9; any other value leaves only i_pst. On each cell, a piece whose state is not 4 is
	 * shown at reduced alpha, and cells whose ia_mst is 11 or 13 are tinted.
	 */
	private void doOneF1a(int i_pst, int i_gra) {// - 图腾的威力
		// 开图腾领域
		ia_rst[i_act] = 23;
		setEndMst(i_pst, 3);
		setPsb(true);
		ArrayList<Integer> la_OneG = new ArrayList<Integer>();
		if (i_gra == 5) {// - 野兽图腾
			la_OneG = FunSet.get4Gra(i_pst);
		} else if (i_gra == 9) {// - 天魔图腾
			la_OneG = FunSet.get8Gra(i_pst);
		}
		la_OneG.add(i_pst);
		for (int i = 0; i < la_OneG.size(); i++) {// - 地图视野提供
			if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
				imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
				imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
			}
			if ((ia_mst[la_OneG.get(i)] == 11) || (ia_mst[la_OneG.get(i)] == 13)) {
				imva_map[la_OneG.get(i)].setBackgroundColor(Color.parseColor("#AAFFAA44"));
			}
		}
	}

	private void doOneF2() {// - 欲望炮台
		// 攻击二直简
		doOneFAtk();
		// The state changes only after doOneFAtk has computed the targets.
		ia_rst[i_act] = 27;// 无声
	}

	/**
	 * Uses the Action last stored in ac and the current i_oneDo, so an Action must have been built
	 * earlier.
	 */
	private void doOneFAtk() {
		setOneMap("#8888FF88", i_act);
		la_atk = ac.FcanAtk(i_oneDo, ia_rdm[i_act]);
		for (int k = 0; k < la_atk.size(); k++) {// 可攻击模式
			imva_map[la_atk.get(k)].setBackgroundColor(Color
					.parseColor("#88FF8888"));
			imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
		}
	}

	private void doOneF3() {// - 灭死之令（秽咒怨）
		ia_rst[i_act] = 20;
		setEndMst(ia_rdm[i_act], 3);
		setPsb(true);
	}

	private void doOneF4(int i_ac) {// - 远古异神
		doOneFL(i_ac);
	}

	private void doOneF5() {// - 魅之硶
		// 开寰雯第一状态（秽咒怨）
		doOneFAtk();
		ia_rst[i_act] = 28;// 无声
	}

	private void doOneF6() {// - 不死者再起
		ia_rst[i_act] = 21;
		setEndMst(ia_rdm[i_act], 3);
		setPsb(true);
	}

	/**
	 * The state goes to piece i_ac, but the repaint centres on i_act and reuses la_atk as it was,
	 * without recomputing it.
	 */
	private void doOneF7(int i_ac) {// - 覆命丹的使用
		ia_rst[i_ac] = 22;
		setOneMap("#8888FF88", i_act);
		for (int k = 0; k < la_atk.size(); k++) {// 可攻击模式
			imva_map[la_atk.get(k)].setBackgroundColor(Color
					.parseColor("#88FF8888"));
			imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
		}
	}

	// - 硪劐
	// 巨肢
	private void doOneG1() {// - 天魔图腾追加
		// 增加侧面1，开图腾领域1(秽咒怨)
		ia_rst[i_act] = 10;
		imva_mbr[i_act].setAlpha(168);
		setEndMst(ia_rdm[i_act], 3);
		setPsb(true);
	}

	/**
	 * Works like setOneMap without clrMap, then paints the stored Action's moves and targets.
	 * Targets whose piece view is not visible stay disabled.
	 */
	private void doActViw(int id) {// - 图腾效果
		for (int o = 0; o < 32; o++) {
			imva_mbr[o].setEnabled(false);
			imva_map[o].setEnabled(false);
		}
		imva_mbr[id].setEnabled(true);
		imva_map[ia_rdm[id]].setBackgroundColor(Color
				.parseColor("#8888FF88"));
		la_mov = ac.getMov();
		for (int j = 0; j < la_mov.size(); j++) {
			imva_map[la_mov.get(j)].setBackgroundColor(Color
					.parseColor("#88FFFF88"));
			imva_map[la_mov.get(j)].setEnabled(true);
		}
		la_atk = ac.getAtk();
		for (int k = 0; k < la_atk.size(); k++) {// 可攻击模式
			if (imva_mbr[ia_mpr[la_atk.get(k)]].getVisibility() == View.VISIBLE) {//如果看不见敌人就不可攻击
				imva_map[la_atk.get(k)].setBackgroundColor(Color
						.parseColor("#88FF8888"));
				imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
			}
		}
	}

	private void doOneG2(int i_ac) {// - 野兽图腾
		// 开图腾领域
		ia_rst[i_ac] = 11;
		imva_mbr[i_ac].setVisibility(View.VISIBLE);
		imva_mbr[i_ac].setImageResource(R.drawable.opb);
		ArrayList<Integer> la_OneG = new ArrayList<Integer>();
		la_OneG = FunSet.get4Gra(ia_rdm[i_ac]);
		for (int i = 0; i < la_OneG.size(); i++) {// - 地图视野提供
			if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
				imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
				imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
			}
			if ((ia_mst[la_OneG.get(i)] == 11)
					|| (ia_mst[la_OneG.get(i)] == 13)) {
				imva_map[la_OneG.get(i)].setBackgroundColor(Color
						.parseColor("#AAFFAA44"));
			}
		}
		if (i_act > -1) {// 当己方棋子选中时为了先后出招显示
			// Runs after the reveal loop above, so enemies just made visible pass doActViw's
			// visibility check.
			doActViw(i_ac);
		}
		// Painted last so this cell keeps its colour over what doActViw drew.
		imva_map[ia_rdm[i_ac]].setBackgroundColor(Color
				.parseColor("#888888FF"));
	}

	/**
	 * Resets the actor through doRst001 and sets state 19. In the four-cell area, pieces whose
	 * state is not 4 and that FunSet.isMyAmy reports as on side i_amy are dimmed; the others get
	 * their ia_mbr background and are reset too. doOneG6 does the same over get8Gra.
	 */
	private void doOneG3() {// - 暗域幻化
		// 我方侧面消失和死亡，敌方全死(秽咒怨)
		doRst001(i_act);
		ia_rst[i_act] = 19;
		ArrayList<Integer> la_OneG = new ArrayList<Integer>();
		la_OneG = FunSet.get4Gra(ia_rdm[i_act]);
		for (int i = 0; i < la_OneG.size(); i++) {
			if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
				if (FunSet.isMyAmy(ia_mpr[la_OneG.get(i)], i_amy)) {
					imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
				} else {
					imva_mbr[ia_mpr[la_OneG.get(i)]]
							.setBackgroundResource(ia_mbr[ia_mpr[la_OneG
									.get(i)]]);
					doRst001(ia_mpr[la_OneG.get(i)]);
				}
			}
		}
		setEndMst(ia_rdm[i_act], 3);
		setPsb(true);
	}

	private void doOneG4() {// - 亡骸升格
		// 我方死后，二次死后真死
		if ((ia_rst[i_act] == 12) || (ia_rst[i_act] == 13)
				|| (ia_rst[i_act] == 14)) {
			ia_rst[i_act] = 13;
		} else {
			ia_rst[i_act] = 2;
		}
		imva_mbr[i_act].setAlpha(168);
		imva_map[ia_rdm[i_act]].setBackgroundColor(Color
				.parseColor("#888888FF"));
	}

	private void doOneG5(int i_ac) {// - 亡骨侧面
		// 我方生时生效
		if ((ia_rst[i_ac] == 2) || (ia_rst[i_ac] == 13)
				|| (ia_rst[i_ac] == 14)) {
			ia_rst[i_ac] = 13;
		} else {
			ia_rst[i_ac] = 12;
		}
		ArrayList<Integer> la_OneG = new ArrayList<Integer>();
		la_OneG = FunSet.get4Gra(ia_rdm[i_ac]);
		for (int i = 0; i < la_OneG.size(); i++) {
			if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
				imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
				imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
			}
			if ((ia_mst[la_OneG.get(i)] == 11)
					|| (ia_mst[la_OneG.get(i)] == 13)) {
				imva_map[la_OneG.get(i)].setBackgroundColor(Color
						.parseColor("#AAFFAA44"));
			}
		}
		imva_map[ia_rdm[i_ac]].setBackgroundColor(Color
				.parseColor("#888888FF"));
	}

	private void doOneG6() {// - 亡断侧面
		// 我方生时生效
		doRst001(i_act);
		ia_rst[i_act] = 19;
		ArrayList<Integer> la_OneG = new ArrayList<Integer>();
		la_OneG = FunSet.get8Gra(ia_rdm[i_act]);
		for (int i = 0; i < la_OneG.size(); i++) {
			if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
				if (FunSet.isMyAmy(ia_mpr[la_OneG.get(i)], i_amy)) {
					imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
				} else {
					imva_mbr[ia_mpr[la_OneG.get(i)]]
							.setBackgroundResource(ia_mbr[ia_mpr[la_OneG
									.get(i)]]);
					doRst001(ia_mpr[la_OneG.get(i)]);
				}
			}
		}
		setEndMst(ia_rdm[i_act], 3);
		setPsb(true);
	}

	private void doOneG7() {// - 主动复生（秽咒怨）
		ia_rst[i_act] = 14;
		imva_mbr[i_act].setAlpha(168);
		imva_map[ia_rdm[i_act]].setBackgroundColor(Color
				.parseColor("#888888FF"));
	}

	/**
	 * The number shown is (al_mp.size() + 1) / 2 with integer division, so sizes 0, 1, 3 and 4
	 * give 0, 1, 2 and 2.
	 */
	private void shwBasInf() {
		if (FunSet.isMyCmd(i_player, b_pl1)) {
			txv_bas_msg.setText(Html.fromHtml("<h3>"
					+ getResources().getString(R.string.tis) + " "
					+ Integer.toString((al_mp.size() + 1) / 2) + " "
					+ getResources().getString(R.string.ove) + "</h3>"
					+ getResources().getString(R.string.uod) + "！"));
		} else {
			txv_bas_msg.setText(Html.fromHtml("<h3>"
					+ getResources().getString(R.string.tis)
					+ Integer.toString((al_mp.size() + 1) / 2)
					+ getResources().getString(R.string.ove) + "</h3>"
					+ getResources().getString(R.string.od1) + "<br/><br/><big>"
					+ getResources().getString(R.string.od2)
					+ "</big><br/><b>" + getResources().getString(R.string.od3)
					+ "</b><br/><br/><big>"
					+ getResources().getString(R.string.od4)
					+ "</big><br/>1. " + getResources().getString(R.string.od5)
					+ "<br/>2. " + getResources().getString(R.string.od6)
					+ "<br/><br/><big>"
					+ getResources().getString(R.string.od7)
					+ "</big><br/>1. " + getResources().getString(R.string.od8)
					+ "<br/>2. " + getResources().getString(R.string.od9)
					+ "<br/>3. " + getResources().getString(R.string.od10)
					+ "<br/>"));
		}
		rl_bas_msg.setVisibility(View.VISIBLE);
	}

	/**
	 * The first call after a win, while sa_user[2] is below 20, adds 100 to sa_user[3] (250
	 * becomes 350), saves it and shows both totals. It then clears b_fwin so the next call leaves.
	 * Leaving releases the sound, deletes the Firebase data at fb_bas_map and returns to MaiSta.
	 */
	private void doFinish() {// 結束
		if ((b_fwin)&&(Integer.parseInt(MaiSta.sa_user[2]) < 20)) {// 赢了有金币
			sound.playSound(R.raw.grs);
			String s_or = MaiSta.sa_user[3];
			MaiSta.sa_user[3] = Integer.toString(Integer
					.parseInt(MaiSta.sa_user[3]) + 100);
			// commit() writes synchronously and stores the string FunSet.getUidStr builds from the
			// whole sa_user array.
			sp_co.edit().putString("RXgwcDljbmU1RFkcHRYa1ZGVkdjMUUQzlUWTR5T1pXR0U",
					FunSet.getUidStr(MaiSta.sa_user)).commit();
			rl_bas_msg.setVisibility(View.VISIBLE);
			String s = "<big>" + getResources().getString(R.string.gew)
					+ "<font color='#FFAA00'><big><b> " + "100 "
					+ "</b></big></font>"
					+ getResources().getString(R.string.unr)
					+ "</big><br/><br/><big>"
					+ getResources().getString(R.string.muh) + s_or + "<br/>"
					+ getResources().getString(R.string.nuh)
					+ MaiSta.sa_user[3] + "</big>";
			txv_bas_msg.setText(Html.fromHtml(s));
			b_fwin = false;
		} else {
			sound.recyle();
			fb_bas_map.removeValue();
			Intent intent = new Intent(this, MaiSta.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Returning true for every key consumes back as well, so the Activity's default back handling
	 * never closes it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
			if (i_winner == -1) {//退出
				doFinish();
			} else {
				if (rl_bas_msg.getVisibility() == View.VISIBLE) {
					rl_bas_msg.setVisibility(View.GONE);
				} else {//显示
					shwBasInf();
				}
			}
		}
		return true;
	}

	// 等待对手计时
	class WTime extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				while (b_twt) {
					Bundle countBundle = new Bundle();
					// Post-decrement sends the value before lowering it, so the first message
					// carries the starting value, such as 40.
					countBundle.putInt("count", i_tiwt--);
					Message msg = new Message();
					msg.setData(countBundle);
					wHandler.sendMessage(msg);
					Thread.sleep(1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same loop as WTime, driven by b_time and counting i_time down into mHandler.
	 */
	class CountToTen extends Thread {

		@Override
		public void run() {
			super.run();
			try {
				while (b_time) {
					Bundle countBundle = new Bundle();
					countBundle.putInt("count", i_time--);
					Message msg = new Message();
					msg.setData(countBundle);
					mHandler.sendMessage(msg);
					Thread.sleep(1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
