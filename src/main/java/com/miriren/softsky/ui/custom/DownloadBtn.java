/*
 * A compound download control inflated from a layout, holding a progress bar, a text label, a
 * status indicator and a toggle view. Tapping the label reports the current mode to the registered
 * listener. Tapping the toggle flips that mode between 0 and 1 and rotates the toggle to match.
 * Only the (Context, AttributeSet) constructor inflates the layout and finds the children; the
 * other two constructors leave these fields unset.
 */
package com.miriren.softsky.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.miriren.softsky.R;

public class DownloadBtn extends FrameLayout {
	private View indicator,more;
	private ProgressBar progress;
	private TextView text;
	/**
	 * Mode passed to the listener on label taps; the toggle only ever sets it to 0 or 1.
	 */
	private int mFun=0;
	public DownloadBtn(Context context) {
		super(context);
	}
	public DownloadBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.download_layout, this,
				true);
		indicator = findViewById(R.id.download_indicator);
		more = findViewById(R.id.download_more);
		progress = (ProgressBar) findViewById(R.id.download_progress);
		text = (TextView) findViewById(R.id.download_text);
		text.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DownloadBtn.this.onClick(mFun);
			}
		});
		more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// From mode 0 the toggle turns to 180 degrees and the mode becomes 1; any other
				// value resets it to 0 and rotation 0. Both branches reset the label text.
				switch (mFun) {
				case 0:
					mFun=1;
					ObjectAnimator.ofFloat(more, "rotation", 180).start();
					text.setText("下载");
					break;

				default:
					mFun=0;
					ObjectAnimator.ofFloat(more, "rotation", 0).start();
					text.setText("下载");
					break;
				}
			}
		});
	}
	public DownloadBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setMax(int max){
		progress.setMax(max);
	}
	/**
	 * Every progress update hides the indicator and toggle; only setSingle(false) shows them
	 * again.
	 */
	public void setProgress(int progress){
		this.progress.setProgress(progress);
		indicator.setVisibility(View.GONE);
		more.setVisibility(View.GONE);
	}
	public void setText(String text){
		this.text.setText(text);
	}
	public void setTextColor(int textcolor){
		text.setTextColor(textcolor);
	}
	public void setSingle(boolean single){
		if(single){
			indicator.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
		}else{
			indicator.setVisibility(View.VISIBLE);
			more.setVisibility(View.VISIBLE);
		}
	}
	
	public interface OnFunClickListener{
		public void onClick(int fun);
	}
	private OnFunClickListener mListener;
	public void setOnFunClickListener(OnFunClickListener listener){
		mListener=listener;
	}
	/**
	 * Does nothing until a listener is registered.
	 */
	private void onClick(int fun){
		if(mListener!=null)mListener.onClick(fun);
	}
}
