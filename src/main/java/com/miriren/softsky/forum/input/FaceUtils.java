/*
 * Loads the emoji table once from app assets and turns bracketed keys in text into inline images.
 * The private constructor, reached through getInstance, reads emoji.txt as a JSON array of objects
 * whose "chara" is the key and "value" names an image file, and keeps both an ordered list for
 * picker pages and a lookup map. Each getExpressionString overload hands the text and the same
 * bracket pattern to a dealExpression variant, which spans every known key with an image. getPages
 * and getFace cut the ordered list into fixed-size pages.
 */
package com.miriren.softsky.forum.input;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.miriren.softsky.imgloader.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceUtils {
	/**
	 * Created on the first getInstance call; later Context arguments are ignored because the
	 * context is only used while loading.
	 */
	public static FaceUtils instance;
	private Map<String, String> emojiMap = new HashMap<String, String>();
	private List<FaceMap> mFaces = new ArrayList<FaceMap>();
	private int size;
	private InputStream open;

	private FaceUtils(Context context) {

		try {
			// 25 dp in pixels, for example 50 at density 2.0; used by the overloads that take no
			// size.
			size = (int) (25 * context.getResources().getDisplayMetrics().density);
			open = context.getAssets().open("emoji.txt");
			ByteArrayOutputStream strbuf = new ByteArrayOutputStream(4 * 1024);
			byte[] b = new byte[1024];
			while (true) {
				int len = open.read(b);
				if (len == -1)
					break;
				strbuf.write(b, 0, len);
			}

			// The whole asset is buffered before parsing; toString decodes it with the platform
			// default charset.
			JSONArray array = new JSONArray(strbuf.toString());
			for (int i = 0; i < array.length(); i++) {
				// A missing field throws JSONException and ends the loop, so entries read before
				// it stay loaded and the rest are skipped; an unreadable asset leaves both
				// collections empty.
				JSONObject jsonObject = array.getJSONObject(i);
				String key = jsonObject.getString("chara");
				String value = jsonObject.getString("value");
				FaceMap map = new FaceMap(key, value);
				mFaces.add(map);
				emojiMap.put(key, value);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (open != null) {
				try {
					open.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static FaceUtils getInstance(Context context) {
		if (instance == null) {
			instance = new FaceUtils(context);
		}
		return instance;
	}

	public SpannableStringBuilder getExpressionString(Context context, String str) {
		SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
		// Matches any non-empty run of characters other than ] inside square brackets, for example
		// "[smile]" in "hi[smile]!" at offsets 2 to 9.
		Pattern sinaPatten = Pattern.compile("\\[[^\\]]+\\]",
				Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(context, spannableString, sinaPatten, size);
		} catch (Exception e) {
			// Any failure, such as an image that cannot load, is only logged, and the text comes
			// back with the spans set before it.
			Log.e("dealExpression", e.getMessage());
		}
		return spannableString;
	}

	public SpannableStringBuilder getExpressionString(Context context,
			String str, int size) {
		SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
		Pattern sinaPatten = Pattern.compile("\\[[^\\]]+\\]",
				Pattern.CASE_INSENSITIVE);
		try {
			// Here size is in dp and is converted to pixels; the overloads without it use the
			// precomputed size field.
			dealExpression(context, spannableString, sinaPatten,
					(int) (size * context.getResources().getDisplayMetrics().density));
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return spannableString;
	}

	public SpannableStringBuilder getExpressionString(Context context,
			SpannableStringBuilder spannable) {
		Pattern sinaPatten = Pattern.compile("\\[[^\\]]+\\]",
				Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(context, spannable, sinaPatten, size);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return spannable;
	}

	public SpannableString getExpressionString(Context context,
			SpannableString spannable) {
		Pattern sinaPatten = Pattern.compile("\\[[^\\]]+\\]",
				Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(context, spannable, sinaPatten, size);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return spannable;
	}

	public SpannableStringBuilder getExpressionString(Context context,
			SpannableStringBuilder spannable, int size) {
		Pattern sinaPatten = Pattern.compile("\\[[^\\]]+\\]",
				Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(context, spannable, sinaPatten,
					(int) (size * context.getResources().getDisplayMetrics().density));
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return spannable;
	}

	public SpannableString getExpressionString(Context context,
			SpannableString spannable, int size) {
		Pattern sinaPatten = Pattern.compile("\\[[^\\]]+\\]",
				Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(context, spannable, sinaPatten,
					(int) (size * context.getResources().getDisplayMetrics().density));
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return spannable;
	}

	public Spanned getExpressionString(Context context, Spanned spannable,
			int size) {
		Pattern sinaPatten = Pattern.compile("\\[[^\\]]+\\]",
				Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(context, spannable, sinaPatten,
					(int) (size * context.getResources().getDisplayMetrics().density));
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return spannable;
	}

	/**
	 * The whole bracketed match is the lookup key; keys missing from the table or mapped to an
	 * empty value stay plain text. The image is loaded from assets under emoji/ at the given pixel
	 * size, and the span covers exactly the matched characters, so the underlying text is kept.
	 */
	private void dealExpression(Context context,
			SpannableStringBuilder spannableString, Pattern patten, int size)
			throws Exception {
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			String value = emojiMap.get(key);
			if (TextUtils.isEmpty(value))
				continue;
			BitmapDrawable drawable = ImageLoader.create(context).loadAssets(
					"emoji/" + value, size);
			ImageSpan imageSpan = new ImageSpan(drawable);
			int end = matcher.start() + key.length();

			spannableString.setSpan(imageSpan, matcher.start(), end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (end < spannableString.length()) {
			}
		}
	}

	private void dealExpression(Context context,
			SpannableString spannableString, Pattern patten, int size)
			throws Exception {
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			String value = emojiMap.get(key);
			if (TextUtils.isEmpty(value))
				continue;

			BitmapDrawable drawable = ImageLoader.create(context).loadAssets(
					"emoji/" + value, size);
			ImageSpan imageSpan = new ImageSpan(drawable);
			int end = matcher.start() + key.length();

			spannableString.setSpan(imageSpan, matcher.start(), end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (end < spannableString.length()) {
			}
		}
	}

	/**
	 * Spanned declares no setSpan, so it is found by reflection on the runtime class; if that
	 * class has no public setSpan(Object, int, int, int), getMethod throws and the calling
	 * overload logs it.
	 */
	private void dealExpression(Context context, Spanned spannable,
			Pattern patten, int size) throws Exception {
		Matcher matcher = patten.matcher(spannable);
		while (matcher.find()) {
			String key = matcher.group();
			String value = emojiMap.get(key);

			if (TextUtils.isEmpty(value))
				continue;
			BitmapDrawable drawable = ImageLoader.create(context).loadAssets(
					"emoji/" + value, size);
			ImageSpan imageSpan = new ImageSpan(drawable);
			int end = matcher.start() + key.length();
			Class<?> spannableClass = spannable.getClass();
			Method method = spannableClass.getMethod("setSpan", Object.class,
					int.class, int.class, int.class);
			method.invoke(spannable, imageSpan, matcher.start(), end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (end < spannable.length()) {
			}
		}
	}

	public List<FaceMap> getFace() {
		return mFaces;
	}

	/**
	 * Pairs an emoji key with its image file name, in the order read from the asset.
	 */
	public static class FaceMap {
		private String key;
		private String value;

		public FaceMap(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	/**
	 * Rounds up when the list does not divide evenly: 50 faces at 21 per page give 2 full pages
	 * plus 1, so 3. number must be positive; with 1 the count is the list size.
	 */
	public int getPages(int number) {
		if (mFaces.size() % number == 0)
			return mFaces.size() / (number);
		else if (number <= 1)
			return mFaces.size() / (number);
		else
			return mFaces.size() / (number) + 1;
	}

	/**
	 * 返回第 page 页的表情，每页 number 个
	 */
	public List<FaceMap> getFace(int number, int page) {
		// The page is a subList view backed by mFaces, not a copy. With 50 faces, 21 per page and
		// page 2, 50 is not above 63, so entries 42 to 49 are returned. subList throws when number
		// * page exceeds the list size.
		List<FaceMap> faces = new ArrayList<FaceMap>();
		if (mFaces != null) {
			if (mFaces.size() > number * page + number)
				faces = mFaces.subList(number * page, number * page + number);
			else
				faces = mFaces.subList(number * page, mFaces.size());
		}
		return faces;
	}
}
