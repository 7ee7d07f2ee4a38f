/*
 * A slimmer download control for list items: an inflated progress bar and label, where label taps
 * pass mFun to a registered listener. Nothing here changes mFun after it is initialised, so the
 * listener always receives 0. As in the larger control, only the (Context, AttributeSet)
 * constructor inflates the layout and finds the children.
 */
package com.miriren.softsky.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miriren.softsky.R;

public class DownloadBtnItem extends FrameLayout {
	private ProgressBar progress;
	private TextView text;
	private int mFun=0;
	public DownloadBtnItem(Context context) {
		super(context);
	}
	public DownloadBtnItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.item_download_layout, this,
				true);
		progress = (ProgressBar) findViewById(R.id.download_progress);
		text = (TextView) findViewById(R.id.download_text);
		text.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any exception thrown by the listener is printed here rather than escaping the
				// click handler.
				try {
					DownloadBtnItem.this.onClick(mFun);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	public DownloadBtnItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setMax(int max){
		progress.setMax(max);
	}
	public void setProgress(int progress){
		this.progress.setProgress(progress);
	}
	public void setText(String text){
		this.text.setText(text);
	}
	public void setTextSize(float size){
		text.setTextSize(size);
	}
	public void setTextColor(int textcolor){
		text.setTextColor(textcolor);
	}
	/**
	 * The background goes onto the label instead of the frame, so the frame keeps whatever
	 * background it already had.
	 */
	@Override
    public void setBackgroundResource(int bg) {
		text.setBackgroundResource(bg);
	}
	
	public interface OnFunClickListener{
		public void onClick(int fun);
	}
	private OnFunClickListener mListener;
	public void setOnFunClickListener(OnFunClickListener listener){
		mListener=listener;
	}
	private void onClick(int fun){
		if(mListener!=null)mListener.onClick(fun);
	}
}
