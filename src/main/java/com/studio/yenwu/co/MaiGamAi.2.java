package com.studio.yenwu.co;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import java.util.ArrayList;

public class MaiGamAi extends AppCompatActivity {

	private Button btn_bas_o0,btn_bas_o1,btn_bas_o2,btn_bas_o3,//工具圖示
		btn_bas_t0,btn_bas_t1,btn_bas_t2,btn_bas_t3,btn_bas_t4;//裝備圖示
	private int i_act = -1,//選取武將
		i_amy = 0,//我方
		i_player,//玩家人數
		ia_one[][],//工具指令內容
		ia_mtol[][];//裝備工具
	private ArrayList<String> al_mp = new ArrayList<>();//地圖詳細內容
	private ArrayList<Integer> la_mov = new ArrayList<>(),//可移動位置
		la_atk = new ArrayList<>(),//可攻擊位置
		la_tem = new ArrayList<>(),//攻地稱號
		la_kim = new ArrayList<>();//戰損比
	private Action ac;//武將行動
	private Button[] btna_tol = {//工具陣列
		btn_bas_o0,//工具1
		btn_bas_o1,//工具2
		btn_bas_o2,//工具3
		btn_bas_o3,//工具4
		btn_bas_t0,//坐騎
		btn_bas_t1,//盔甲1
		btn_bas_t2,//盔甲2
		btn_bas_t3,//武器1
		btn_bas_t4};//武器2
	/**
	 * Index is a position on the board: A1 to A16 are 0 to 15, B1 to B16 are 16 to 31. Each array
	 * holds one entry per general, with the first 16 on one side and the last 16 on the other.
	 */
	public int[] ia_rdm = new int[32],//方位編號(A1=0、A16=15、B1=16、B16=31)
		ia_rst = new int[32],//武將狀態
		ia_mst = new int[32],//方位地形
		ia_mpr = new int[32];//方位價值
	public String[] sa_mbr = {//武將名冊
		"a","b","b","c","c","d","d","e","e","f","f","g","g","g","g","g",
		"A","B","B","C","C","D","D","E","E","F","F","G","G","G","G","G"};
	private ImageView[] imva_mbr = {//武將圖示
		a01,a02,a03,a04,a05,a06,a07,a08,
		a09,a10,a11,a12,a13,a14,a15,a16,
		b01,b02,b03,b04,b05,b06,b07,b08,
		b09,b10,b11,b12,b13,b14,b15,b16};
	private int i_oneDo = -1,//執行工具(-1為沒有)
		i_tolDo = -1;//工具顯示確認
	private boolean[] b_one = new boolean[32];
	private int i_atk = -1,//攻擊次數
		ia_omg[] = new int[32],//神隱-32
		ia_m11[] = new int[32],//移動王-32
		ia_hid[] = new int[32],//隱遁-32
		ia_BOne[] = new int[32],//武聖-32
		ia_chg[] = new int[32],//調兵-32
		ia_hst[] = new int[32],//悍將-32
		ia_mt[] = new int[32];//移動次數-32
	private float f_scale = 1.0f;
	private int i_width = 800;
	private int i_height = 480;
	private View.OnClickListener bmClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < imva_map.length; i++) {
				if (imva_map[i] == v) {
					// In this handler i is already a board position, so it is passed directly; the
					// roster handler converts a general to a position with ia_rdm first.
					if(i_oneDo == 6){//仁德
						doOneF1a(i,5);
					}else if(i_oneDo == 52){//仙術
						doOneF1a(i,9);
					}else{//沒有執行工具
						if (i_act > -1) {//有選取武將
							FunSet.doChgRdm(i_act,ia_mpr[i],ia_rdm);//更換武將方位編號
							setAmAct(i_act,i);//更動武將狀態
							// Terrain 11 for side 2, or terrain 13 for side 1 unless the general
							// is in state 65, sends the general through doRst004 instead of
							// setting the cell's final terrain.
							if((ia_mst[i] == 11 && i_amy == 2) || (ia_mst[i] == 13 && i_amy == 1 && ia_rst[i_act] != 65)){//山或移動者
								doRst004(i_act);//方位編號
							}else{
								if (i_oneDo != 8 && i_oneDo != 54){//非火攻及遁地
									if(ia_rst[i_act] == 1){
										setEndMst(i,1);//方位地形終態
									}else{
										setEndMst(i,3);//攻城部隊
									}
								}else{
									setEndMst(i,3);//攻城部隊
								}
							}
							// States 10, 55 and 56 are reset after the move is applied.
							if(ia_rst[i_act] == 10 || ia_rst[i_act] == 55 || ia_rst[i_act] == 56){//水戰、伏水、遁地
								doRst001(i_act);//位置改變者調回
							}
							setPsb(true);//項目執行確定
						}
					}
				}
			}
		}
	};
	private View.OnClickListener brClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < imva_mbr.length; i++) {
				if (imva_mbr[i] == v) {
					// A general of ours in state 65 is handled only while no general is selected.
					if(ia_rst[i] == 65 && i_act == -1 && FunSet.isMyAmy(i,i_amy)){//蓬團
						doOneB7(i);
					}else if(i_oneDo == 64 && FunSet.isMyAmy(i,i_amy)){//麒麟臂
						doOneA25(FunSet.get4Gra(ia_rdm[i]),i);
					}else if(i_oneDo == 92 && FunSet.isMyAmy(i,i_amy)){//連環計
						doOneA25(FunSet.get2Ste(ia_rdm[i]),i);
					}else{
						clrMap();//地圖清空
						if(i_act < 0){//沒有選取
							if (i_amy == 0 && i_player == 1) {//敵方又是電腦
								if (i < 16) {//魏國
									setAmy1Bas();
								}else{
									setAmy2Bas();
								}
							}
							// State 50 ignores taps. State 0 becomes state 1 on the first tap, and
							// its move ends without the general being selected.
							if (ia_rst[i] == 50) {
								//不能選取
							} else if (ia_rst[i] == 0) {//還未移動
								imva_mbr[i].setImageResource(R.drawable.opb);//沒有移動效果
								ia_rst[i] = 1;//盤面顯示
								setEndMst(ia_rdm[i],1);//結束移動
								setPsb(true);//項目執行確定
							} else {
								if (FunSet.isMyAmy(i,i_amy)) {//我方
									i_act = i;//可以選取
									ac = new Action(i_act,Integer.parseInt(MaiSta.sa_user[2]),sa_mbr,ia_rst,ia_rdm,ia_mst,ia_mpr);//取得武將工具
									doActViw(i);//圖片效果
									ia_one = ac.getOne();//工具指令代碼
									// Only the first four slots are command tools. If this general
									// has used its fourth tool, that slot is disabled with the
									// stop image.
									for (int t = 0; t < 4; t++) {//只有四項
										if (ia_one[0][t] != 0) {
											btna_tol[t].setEnabled(true);//工具能夠使用
											btna_tol[t].setBackgroundResource(ia_one[1][t]);//工具圖片
											if(b_one[i_act]){
												btna_tol[3].setBackgroundResource(R.drawable.one_stop);//工具圖片
												btna_tol[3].setEnabled(false);//工具不能使用
											}
										}
									}
									for (int t = 4; t < 9; t++) {//有幾項工具
										// Buttons 4 to 8 are equipment slots 0 to 4, so t - 4
										// gives the slot.
										setTolBg(btna_tol[t], t - 4, ac.getTool(), 0);//裝備武器
									}
								}
							}
						} else {
							// Tapping the selected general again cancels the action. The
							// fourth-tool flag is cleared only if no equipment action was
							// confirmed.
							if (i_act == i) {//按下同一個武將,表示取消
								doActCnl();//行動取消
								if(FunSet.isCnlOne(i_oneDo)){//工具取消
									if(i_oneDo == 58){//周瑜
										imva_mbr[i].setImageResource(R.drawable.opb);//顯示已移動
									}
									if(i_oneDo == 88){//萬箭
										for(int d = 0 ; d < 32 ; d++){//找道具位置
											if(ia_rst[d] == 4){//道具
												imva_mbr[d].setVisibility(View.GONE);//不要顯示問號
											}
										}
									}
									if(i_tolDo == -1){
										b_one[i] = false;//設工具狀態
									}
									i_oneDo = -1;
									i_tolDo = -1;
								}else if(i_oneDo > -1){//單挑
									setPsb(true);//項目執行是可行的
								}
							} else {
								if(i_oneDo == 6){//仁德
									doOneF1a(ia_rdm[i],5);
								}else if(i_oneDo == 52){//仙術
									doOneF1a(ia_rdm[i],9);
								}else{
									if(ia_rst[i] == 0){
											if(FunSet.isMyAmy(i,i_amy) && ia_rst[i_act] != 22){//我方　神速無法單挑
												imva_mbr[i].setImageResource(R.drawable.opb);//顯示已移動
												ia_rst[i] = 1;
												setEndMst(ia_rdm[i],1);//結束移動
												i_atk = -1;
												if(i_oneDo == 86){//突襲
													b_one[i_act] = false;
												}
											}else{
												String[] sa_win = FunSet.getSaWin(sa_mbr[i_act]);
												boolean b_win = false;//是否能擊敗
												for(int t = 0 ; t < sa_win.length ; t++){
													// A general in state 65 defeats any target.
													// Otherwise the target must be in the winner list of
													// the acting general.
													if(sa_mbr[i].equals(sa_win[t]) || ia_rst[i_act] == 65){
														b_win = true;
													}
												}
												if(b_win){//陣亡
													setActFin(i,true);//完成武將行動
												}else{//俘虜
													ia_rst[i] = 1;
													imva_mbr[i].setImageResource(R.drawable.opb);//顯示已移動
													setActFin(i,false);//完成武將行動
												}
											}
									}else{
										setActFin(i,true);//完成武將行動
									}
									// States 31 and 32 allow another attack. i_atk is decremented
									// each time, and the action finishes once no cell can be
									// attacked.
									if (i_atk > 0) {//可以攻擊
										if (ia_rst[i_act] == 31 || ia_rst[i_act] == 32) {//闕宣、下回二次攻擊
											if (ia_rst[i_act] == 31) {//上次攻過
												setAtk();//設置可攻擊位置
											} else if (ia_rst[i_act] == 32) {//下回攻擊
												setEOne();//復原
											}
											i_atk--;//攻擊次數
											i_oneDo = 0;//攻擊
											imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
											if(la_atk.size() == 0){
												setPsb(true);//項目執行確定
											}
										}else{//只能攻擊一次
											setPsb(true);//項目執行確定
										}
									} else {
										if(i_oneDo == 8 || i_oneDo == 54){//火攻或遁地

										}else{
											setPsb(true);//項目執行確定
										}
									}
								}
							}
						}
					}
				}
			}
		}
	};
	private View.OnClickListener btClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Tool buttons respond only while a general is selected and no tool is running.
			if(i_act > -1 && i_oneDo == -1){
				switch(v.getId()){
					case R.id.btn_bas_o0:
						swhOne(ia_one[0][0],i_act);//選取工具
						break;
					case R.id.btn_bas_o1:
						swhOne(ia_one[0][1],i_act);//選取工具
						break;
					case R.id.btn_bas_o2:
						swhOne(ia_one[0][2],i_act);//選取工具
						break;
					case R.id.btn_bas_o3:
						// The fourth tool works once per general until the flag is reset.
						if(!b_one[i_act]){
							b_one[i_act] = true;//設定工具已使用
							swhOne(ia_one[0][3],i_act);//選取工具
						}
						break;
					case R.id.btn_bas_t0:
						swhTol(ia_mtol[0][0],i_act,0);//裝備坐騎
						break;
					case R.id.btn_bas_t1:
						swhTol(ia_mtol[1][0],i_act,1);//裝備盔甲
						break;
					case R.id.btn_bas_t2:
						swhTol(ia_mtol[2][0],i_act,2);//裝備盔甲
						break;
					case R.id.btn_bas_t3:
						swhTol(ia_mtol[3][0],i_act,3);//裝備武器
						break;
					case R.id.btn_bas_t4:
						swhTol(ia_mtol[4][0],i_act,4);//裝備武器
						break;
				} if(i_oneDo > -1){//執行工具
					for(int i = 0 ; i < btna_tol.length ; i++){
						btna_tol[i].setBackgroundResource(R.drawable.one_stop);
						btna_tol[i].setText("");
					}
				}
			}
		}
	};
	private void setIniPmt(){//設初值
		i_act = -1;//武將(沒有)
		i_amy = 0;//我方
		i_oneDo = -1;//執行工具(沒有)
		i_atk = -1;//攻擊次數
		al_mp.clear();//地圖詳細內容
		la_mov.clear();//可移動位置
		la_atk.clear();//可攻擊位置
		la_tem.clear();//攻地稱號
		la_kim.clear();//戰損比
		for(int i = 0 ; i < 32 ; i++){
			b_one[i] = false;//工具
			// -1 marks a per-general effect as inactive, while the move count starts at 0.
			ia_omg[i] = -1;//神隱
			ia_m11[i] = -1;//移動王
			ia_hid[i] = -1;//隱遁
			ia_BOne[i] = -1;//武聖
			ia_chg[i] = -1;//調兵
			ia_hst[i] = -1;//悍將
			ia_mt[i] = 0;//移動次數
		} DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Density is the dp-to-pixel factor, and width and height are raw pixels.
		f_scale = getResources().getDisplayMetrics().density;
		i_width = dm.widthPixels;
		i_height = dm.heightPixels;
	}
}
