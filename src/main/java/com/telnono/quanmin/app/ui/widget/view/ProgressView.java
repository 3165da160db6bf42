/*
 * Inline overlay form of the progress base: a white FrameLayout, hidden until showProgress,
 * holding the comm_progress layout. showProgress resets the text, restarts the spinner, hides the
 * error view and raises the overlay above its siblings. When a result carries an exception the
 * overlay stays up and shows the error view. Tapping it hides the error and reissues the stored
 * request, unless setErrorClickListener replaced that handler.
 */
package com.telnono.quanmin.app.ui.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.net.control.ServerResult;

public class ProgressView extends BaseProgressView
	implements View.OnClickListener{
	
	private View progress;
	private TextView progressText;
	private View rateView;
	private Context context;
	/**
	 * Hides the errorView field of BaseProgressView; only this one is assigned, so code holding
	 * the base type sees the base field.
	 */
	public View errorView;
	
	public ProgressView(Context context) {
		this(context, null);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setBackgroundColor(Color.parseColor("#ffffff"));
		// Starts GONE so the overlay takes no space until a request begins.
		setVisibility(View.GONE);
		
		View view = inflate(context, R.layout.comm_progress, null);
		progress = view.findViewById(R.id.progress);
		progressText = (TextView)view.findViewById(R.id.progress_text);
		rateView = view.findViewById(R.id.progress_rate);
		errorView = view.findViewById(R.id.error);
		errorView.setOnClickListener(this);
		addView(view);
	}

	public void showProgress(String infoText){
		if (infoText == null){
			infoText = "正在加载";
		}
		progressText.setText(infoText);
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.comm_anim_progress);
		progress.startAnimation(anim);
		errorView.setVisibility(View.GONE);
		this.setVisibility(View.VISIBLE);
		// Moves the overlay to the top of its parent's children so it covers the content beneath
		// it.
		bringToFront();
	}

	@Override
	public void showError() {
		errorView.setVisibility(VISIBLE);
	}

	public void progressRate(int rate){
		// The cast requires the rate bar's parent in comm_progress to be a FrameLayout.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)rateView.getLayoutParams();
		// With this view 720 px wide and rate 25, 720*25/100 = 180 px.
		lp.width = getWidth()*rate/100;
		rateView.setLayoutParams(lp);
	}
	
	public void progressFinish(){
		setVisibility(View.GONE);
	}


	@Override
	public void serverFinish(ServerResult sr) {
		// The base forwards the result and hides the overlay on success; the error view is shown
		// only after that, and only on failure.
		super.serverFinish(sr);
		if (sr.exception != null) {
			showError();
		}
	}

	public void onClick(View v) {
		v.setVisibility(View.GONE);
		 // Progress is not shown again here, because a failed result never hid the overlay; only
		 // the error view needed hiding.
		 startControl();
	}
	
	public void setErrorClickListener(OnClickListener listener){
		// Replacing the listener removes the built-in retry in onClick.
		errorView.setOnClickListener(listener);
	}
}
