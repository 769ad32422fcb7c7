/*
 * Schedules, stores and shows local notifications described by NotifiVO entries. addNotification
 * sets an RTC alarm whose broadcast comes back to this receiver with PushAction and the entry's
 * id, and saves the serialized entry in the "notifiVO" preferences under that id. When the alarm
 * fires, onReceive reloads the entry by id and either posts it or, once its end time has passed,
 * cancels the alarm and deletes the entry through removeNotification.
 */
package com.peltetro.wol;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {

	public static String PushAction = "com.peltetro.wol.PushAction";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(PushAction)){
			try {
				// Any exception from lookup, deserialization or posting is printed and dropped, so
				// a bad entry does not crash the broadcast.
				notification(context, intent.getStringExtra("id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public  void notification(Context context, String id){
		// An alarm intent without an "id" extra has no stored entry to show, so it is ignored.
		if(id == null)
			return;
		NotifiVO vo = getStoredNotificationVoById(context, id);
		if(vo != null){
			long now = System.currentTimeMillis();
			Log.d("notification",String.valueOf(now));
			Log.d("notification",String.valueOf(vo.getEndTime()));
			// A notification shows on each alarm until its end time has passed (a one-shot one, end
			// time -1, shows on its alarm). The first alarm after that cancels the alarm and deletes
			// the stored entry.
			if(vo.getEndTime() == -1 || now <= vo.getEndTime()){
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				String str = vo.getMsg();
				Intent intent = new Intent(context, Wolo.class);
				builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(vo.getTitle()).setContentText(str).setTicker(str)
				.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0));
				// Every entry posts under notification id 1, so a newer notification replaces the
				// one already on screen rather than stacking.
				manager.notify(1,builder.build());
			}else {
				// 已过期，取消提醒
				removeNotification(context, vo);
			}
		}
	}
	
	public static void addNotification(Context context, NotifiVO vo){
		AlarmManager alarmManager =  (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = getAlarmPendingIntent(context, vo);
		// An end time of -1 means one alarm at notificationTime; any other value repeats every
		// intervalTime milliseconds from notificationTime, and notification() stops it after the
		// end time.
		if(vo.getEndTime() != -1){
			alarmManager.setRepeating(AlarmManager.RTC, vo.getNotificationTime(),vo.getIntervalTime(),pi);
		}else {
			alarmManager.set(AlarmManager.RTC,vo.getNotificationTime(),pi);
		}
		// Adding again with the same id overwrites the stored entry.
		storeNotificationVo(context, vo);
	}
	
	public static void removeNotification(Context context, NotifiVO vo){
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = getAlarmPendingIntent(context, vo);
		am.cancel(pi);
		SharedPreferences.Editor edit = context.getSharedPreferences("notifiVO", Context.MODE_APPEND).edit();
		edit.remove(vo.getId());
		edit.commit();
	}
	
	private static void storeNotificationVo(Context context, NotifiVO vo){
		SharedPreferences.Editor editor = context.getSharedPreferences("notifiVO", Context.MODE_APPEND).edit();
		editor.putString(vo.getId(), SerializeObjUtils.getSerializeString(vo));
		editor.commit();
	}
	
	private static  NotifiVO getStoredNotificationVoById(Context context, String voId){
		SharedPreferences preferences = context.getSharedPreferences("notifiVO", Context.MODE_APPEND);
		String voStr = preferences.getString(voId, "defaultValue");
		// When the id is missing, getString hands back the same default literal, so that case
		// returns null.
		if(voStr != "defaultValue"){
			NotifiVO vo = (NotifiVO) SerializeObjUtils.unSerializeString(voStr);
			return vo;
		}else {
			return null;
		}
	}
	
	private static PendingIntent getAlarmPendingIntent(Context context, NotifiVO vo){
		
		Intent intent = new Intent(context, NotificationReceiver.class);
		intent.setAction(NotificationReceiver.PushAction);
		// Extras are not compared when PendingIntents are matched, so the id in the data URI keeps
		// each entry's alarm separate; add and remove build the intent the same way so cancel
		// finds the alarm that was set.
		intent.setData(Uri.parse("content://calendar/calendar_alerts/" + vo.getId()));
		intent.putExtra("id", vo.getId());
		PendingIntent pi = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		return pi;
	}

}
