/*
 * A test screen for two analytics SDK classes, ReYunGame and ReYunTrack. onCreate turns on the SDK
 * debug flag and makes the activity the click listener for every button, and onClick maps each
 * view id to exactly one SDK call. Account and transaction ids are random numbers, so each press
 * reports a new user or order. onResume starts the ReYunGame heartbeat each time the screen comes
 * to the front.
 */
package com.example.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garnetix.R;
import com.reyun.common.ReYunConst;
import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.ReYunTrack;

public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the layout is built and before any SDK call, so every call made from this
		// screen runs with debug mode on.
		ReYunConst.DebugMode = true;

		setContentView(R.bool.abc_action_bar_embed_tabs);
		findViewById(R.integer.abc_config_activityDefaultDur).setOnClickListener(this);  // SDK初始化 initWithKeyAndChannelId
		findViewById(R.integer.abc_config_activityShortDur).setOnClickListener(this);    // 用户登录 setLoginWithAccountID
		findViewById(R.integer.cancel_button_image_alpha).setOnClickListener(this);      // 用户注册 setRegisterWithAccountID
		findViewById(R.integer.google_play_services_version).setOnClickListener(this);   // 付费点击 setPaymentStart
		findViewById(com.garnetix.gob.gp.R.integer.mr_controller_volume_group_list_fade_in_duration_ms).setOnClickListener(this); // 手动事件 setEvent("testEvent", null)
		findViewById(R.integer.config_tooltipAnimTime).setOnClickListener(this);           // 任务 setQuest
		findViewById(com.garnetix.gob.gp.R.integer.mr_controller_volume_group_list_animation_duration_ms).setOnClickListener(this);    // 虚拟货币
		findViewById(com.garnetix.gob.gp.R.integer.mr_controller_volume_group_list_fade_out_duration_ms).setOnClickListener(this);    // 结束前调用退出SDK
		// From here on the buttons drive ReYunTrack instead of ReYunGame; each registered id needs
		// a matching case in onClick, or its click does nothing.
		findViewById(io.rong.imlib.R.integer.rc_audio_encoding_bit_rate).setOnClickListener(this);
		findViewById(io.rong.imlib.R.integer.rc_image_quality).setOnClickListener(this);
		findViewById(io.rong.imlib.R.integer.rc_image_size).setOnClickListener(this);
		findViewById(R.integer.status_bar_notification_info_maxnum).setOnClickListener(this);
		findViewById(R.id.setEvent).setOnClickListener(this);
		findViewById(R.id.exitSDK).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on the first resume after onCreate and again on every return to the foreground, and
		// passes the application context rather than the activity.
		ReYunGame.startHeartBeat(getApplicationContext());
	}

	@Override
	public void onClick(View v) {
		// An id without a case falls out of the switch with no SDK call.
		switch (v.getId()) {
		case R.integer.abc_config_activityDefaultDur:
			// STEP SDK初始化
			ReYunGame.initWithKeyAndChannelId(getApplicationContext(),
					"YOUR_REYUN_APP_KEY",
					"320110");
			break;
		// STEP 1 用户登陆
		case R.integer.abc_config_activityShortDur:
			// Math.random() is in [0,1), so the id lies in 1000000..1999999 (0.25 gives 1250000)
			// and the level lies in 0..59.
			int loginAccountId = (int) (Math.random() * 1000000 + 1000000);
			int level = (int) (Math.random()*60) ;
			ReYunGame.setLoginWithAccountID(String.valueOf(loginAccountId), level, "servid", "name", ReYunGame.Gender.F, "18");
			break;
		case R.integer.cancel_button_image_alpha:
			// STEP 1 用户注册
			int registerAccountId = (int) (Math.random() * 1000000 + 1000000);
			ReYunGame.setRegisterWithAccountID(String.valueOf(registerAccountId),"testType",ReYunGame.Gender.F, "18","test01","testName"); 
			break;
		case R.integer.google_play_services_version:// STEP 2.1 支付启动
			// The amount lies in [0,648); a random value of 0.5 gives 324.0, and the (int) casts
			// pass 324 where an integer is expected.
			float amount = 648 * (float) Math.random();
			// Start and completion below share this id, so both calls describe the same order.
			int transactionId = (int) (Math.random() * 1000000 + 1000000);
			ReYunGame.setPaymentStart(String.valueOf(transactionId), "test", "test", amount, amount, "iapName",(int)amount);
			// STEP 2.2 支付完成
			ReYunGame.setPayment(String.valueOf(transactionId), "test", "test", amount, amount,"iapName", (int)amount, (int)amount);
			break;
		case R.integer.config_tooltipAnimTime: //任务
			ReYunGame.setQuest("3001", ReYunGame.QuestStatus.a, "daily");
			break;
		case com.garnetix.gob.gp.R.integer.mr_controller_volume_group_list_fade_in_duration_ms:// 手动事件
			ReYunGame.setEvent("testEvent", null);
			break;
		// 虚拟货币
		case com.garnetix.gob.gp.R.integer.mr_controller_volume_group_list_animation_duration_ms: 
			// STEP 虚拟币事件
			ReYunGame.setEconomy("testItem", 10,200f);
			break;
		case com.garnetix.gob.gp.R.integer.mr_controller_volume_group_list_fade_out_duration_ms:
			ReYunGame.exitSdk();
			break;
		case io.rong.imlib.R.integer.rc_audio_encoding_bit_rate:
			ReYunTrack.initWithKeyAndChannelId(getApplicationContext(),
					"YOUR_REYUN_APP_KEY",
					"320110");
			break;
		case io.rong.imlib.R.integer.rc_image_quality: 
			int trackLoginAccountId = (int) (Math.random() * 1000000 + 1000000);
			ReYunTrack.setLoginSuccessBusiness(String.valueOf(trackLoginAccountId));

			break;
		case io.rong.imlib.R.integer.rc_image_size:
			int id = (int) (Math.random() * 1000000 + 1000000);
			ReYunTrack.setRegisterWithAccountID(String.valueOf(id));
			break;
		case R.integer.status_bar_notification_info_maxnum:
			// Same ranges as the ReYunGame payment case, but ReYunTrack takes only the id, two
			// labels and the amount.
			float trackAmount = (float) Math.random() * 648;
			int trackTransactionId = (int) (Math.random() * 1000000 + 1000000);
			ReYunTrack.setPaymentStart(String.valueOf(trackTransactionId), "test", "test", trackAmount);
			ReYunTrack.setPayment(String.valueOf(trackTransactionId), "test", "test", trackAmount);
			break;
		case R.id.setEvent:   //自定义事件
			ReYunTrack.setEvent("test");
			break;
		case R.id.exitSDK:
			ReYunTrack.exitSdk();
			break;
		}
	}
}
