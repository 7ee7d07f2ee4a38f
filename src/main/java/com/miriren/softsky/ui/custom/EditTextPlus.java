/*
 * An EditText that limits its content to a byte budget (60 by default), measured in GBK. An input
 * filter trims each insertion so the result stays within the budget. After every change, a text
 * watcher reports the current GBK byte length and the budget to an optional listener.
 */
package com.miriren.softsky.ui.custom;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

public class EditTextPlus extends EditText {
	private int MAX=60;
	public EditTextPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EditTextPlus(Context context) {
		super(context);
		init();
	}
	
	/**
	 * The filter reads MAX on every edit, so a new limit applies to later input only; text already
	 * present is not trimmed.
	 */
	public void setMaxChar(int max){
		MAX=max;
	}
	public int getMaxChar(){
		return MAX;
	}
	
	 
	private void init() {
		InputFilter inputFilter = new InputFilter() {

			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Returning null tells the framework to accept the source unchanged.
				if(source==null){
					return null;
				}
				byte[] origin = null;
				byte[]newSource = null;
				try {
					// origin is the text that will remain once the range dstart..dend is replaced,
					// so replaced characters do not count against the budget.
					origin = (dest.subSequence(0, dstart).toString()
							+ dest.subSequence(dend, dest.length()).toString()).getBytes("GBK");
					newSource=source.toString().getBytes("GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// If GBK encoding fails, that side is counted as zero bytes.
				if(origin==null){
					origin=new byte[0];
				}
				if(newSource==null){
					newSource=new byte[0];
				}
				if(newSource.length+origin.length>MAX){
					int num=MAX-origin.length;
					// No room left: an empty subsequence rejects the whole insertion.
					if(num<=0){
						return source.subSequence(0, 0);
					}
					int i=0;
					// Characters above 255 count as 2 bytes and the rest as 1. The loop stops on
					// the first character that overspends the budget, and that character is
					// dropped. For example, with MAX 60, 58 bytes kept and "ab中" typed: num is 2,
					// 'a' leaves 1, 'b' leaves 0, '中' drives it to -2, so "ab" is kept.
					for (;source!=null&&i<source.length(); i++) {
						if((int)source.charAt(i)>255){
							num-=2;
						}else{
							num-=1;
						}
						if(num<0){
							break;
						}
					}
					return source.subSequence(0, i);
				}
				return null;
			}
		};
		InputFilter[] filters = { inputFilter };
		setFilters(filters);
		addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					// The length is measured in GBK, the same measure the filter uses, so the
					// reported count matches the limit.
					byte[] b=s.toString().getBytes("GBK");
					setCurrentLenght(b.length);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});

	}
	public interface OnCharacterListener{
		public void current(int lenght,int max);
	}
	private OnCharacterListener mCharacterListener;
	public void setOnCharacterListener(OnCharacterListener listener){
		mCharacterListener=listener;
	}
	/**
	 * Does nothing until a listener is registered.
	 */
	private void setCurrentLenght(int lenght){
		if(mCharacterListener!=null)mCharacterListener.current(lenght, MAX);
	}
}
