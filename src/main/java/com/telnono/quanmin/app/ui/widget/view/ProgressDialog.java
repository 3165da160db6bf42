/*
 * Dialog form of the progress base. The constructor builds a dialog from the comm_progress layout
 * that ignores outside touches, and starts the spinner at once. showProgress sets the message and
 * shows the dialog, progressFinish cancels it, and progressRate stretches the rate bar. The search
 * key or a click marks a user break before closing, so the base class then drops the pending
 * result.
 */
package com.telnono.quanmin.app.ui.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.telnono.quanmin.app.R;

public class ProgressDialog
	extends BaseProgressDialog
	implements View.OnClickListener,DialogInterface.OnKeyListener{
	
	private View contentView;
	private View rateView;
	private Dialog dialog;
	
	public ProgressDialog(Context context){
		dialog = new Dialog(context, R.style.kit_progress_dialog);
		contentView = View.inflate(context, R.layout.comm_progress,null);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(this);
		Animation a = AnimationUtils.loadAnimation(context, R.anim.comm_anim_progress);
		dialog.findViewById(R.id.progress).startAnimation(a);
		
		rateView = dialog.findViewById(R.id.progress_rate);
	}
	
	@Override
	public void progressRate(int rate){
		ViewGroup.LayoutParams lp = rateView.getLayoutParams();
		// Integer math with the multiply first: width 300 and rate 40 give 300*40/100 = 120 px,
		// while dividing first would give 0 for any rate below 100.
		lp.width = contentView.getWidth()*rate/100;
		rateView.setLayoutParams(lp);
	}
	
	@Override
	public void showProgress(String infoText){
		if (infoText == null){
			infoText = "正在加载...";
		}
		((TextView)dialog.findViewById(R.id.progress_text)).setText(infoText);
		dialog.show();
	}
	
	@Override
	public void progressFinish() {
		close();
	}
	
	public void close(){
		if (dialog != null){
			dialog.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		userBreak();
		close();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_SEARCH:
			userBreak();
			close();
		}
		// Returning false even for the search key leaves every key, back included, to the dialog's
		// default handling.
		return false;
	}
}
