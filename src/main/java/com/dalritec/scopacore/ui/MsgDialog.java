/*
 * A chat dialog for online play. It lists received messages as HTML in a WebView and sends typed
 * text to the owning OnlineGameScreen as a '#'-prefixed byte message, then closes.
 */
package com.dalritec.scopacore.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.dalritec.scopacore.R;
import com.dalritec.scopacore.ui.activity.OnlineGameScreen;

public class MsgDialog extends Dialog implements android.view.View.OnClickListener {
	private Button send;
	private EditText msg;
	private WebView webView;

	public MsgDialog(Context context) {
		super(context);
		// The context must be an OnlineGameScreen, or this cast throws ClassCastException. It is
		// stored as the owner so onClick can reach sendMsg.
		OnlineGameScreen activity = (OnlineGameScreen) context;
		this.setOwnerActivity(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msg_dialog);
		send = (Button) findViewById(R.id.msg_send);
		msg = (EditText) findViewById(R.id.msg);
		webView = (WebView) findViewById(R.id.webView1);
		send.setOnClickListener(MsgDialog.this);
		msg.requestFocus();
		// Opens the soft keyboard together with the dialog so the focused text field is ready for
		// typing.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	public void reload(String strings) {
		// Replaces the whole message list with the given HTML string, using a null base URL.
		webView.loadDataWithBaseURL(null, strings, "text/html", "utf-8", null);
	}

	public void clear() {
		msg.setText("");
	}

	public WebView getMsgList() {
		return webView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == send.getId()) {
			final OnlineGameScreen activity = (OnlineGameScreen) this.getOwnerActivity();
			String m = msg.getText().toString();
			// getBytes() uses the platform default charset. The bytes are then copied one position
			// right behind the '#' marker.
			byte[] data = m.getBytes();
			// chat messages are prefixed with '#'
			byte[] chatData = new byte[data.length + 1];
			chatData[0] = (byte) '#';
			for (int i = 0; i < data.length; i++) {
				chatData[i + 1] = data[i];
			}
			activity.sendMsg(chatData);
			dismiss();
		}
	}

}
