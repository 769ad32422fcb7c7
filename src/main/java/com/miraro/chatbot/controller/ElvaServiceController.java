package com.miraro.chatbot.controller;

import android.content.Context;

public class ElvaServiceController {

	private static final ElvaServiceController instance = new ElvaServiceController();

	// set once the FAQ data has been stored; every read checks it
	public boolean hasSaveFaq;
	private Context context;

	public static ElvaServiceController getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}
}
