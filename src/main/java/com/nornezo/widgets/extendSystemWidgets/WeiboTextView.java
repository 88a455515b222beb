/*
 * Shows a message in a text view, cut to its first 200 characters, and puts images fetched by URL
 * in place of bracketed emoji tokens. applyText resets the shared maps and counter and shows the
 * plain text. loadEmojiImages then starts one Fresco fetch per entry in emojiUrls. Each success or
 * failure increments loadedCount and calls updateText, which builds image spans only after every
 * fetch of the round has reported. The attach and detach overrides pass the window lifecycle on to
 * the current holders, and getTextSpan separately colours topic, URL or @ matches in a
 * SpannableString given by the caller.
 */
package com.nornezo.widgets.extendSystemWidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.MultiDraweeHolder;
import com.nornezo.frescoimagefetchermodule.AbsImageFetchListener;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能简述:微博文本显示控件
 *          主要功能:1.原样显示表情为:[哈哈]等内容;2.将表情内容显示为表情;3.对微博文本中的话题链接及@某某进行着色处理
 */
public class WeiboTextView extends AppCompatTextView implements Drawable.Callback {
    /**
     * Holds the text on screen; applyText replaces it, and updateText adds image spans to it.
     */
    private SpannableString text;

    public static final String REGEX_TOPIC = "#[^#]+#";
    public static final String REGEX_URL = "http://[a-zA-Z0-9+&@#/%?=~_\\-|!:,\\.;]*[a-zA-Z0-9+&@#/%=~_|]";
    /**
     * Matches an @ followed by 1 to 26 word characters, CJK ideographs or hyphens.
     */
    public static final String REGEX_AT = "@[\\w\\p{InCJKUnifiedIdeographs}-]{1,26}";
    /**
     * 处理表情内容所用表达式
     */
    public static final String REGEX_EMOTION = "\\[(\\S+?)\\]";
    public static final int TYPE_URL = 1;
    public static final int TYPE_TOPIC = 0;
    public static final int TYPE_AT = 2;
    /**
     * 表情资源map
     * key:表情命令
     * value:表情资源url
     */
    private Map<String, String> emojiUrls;
    /**
     * Filled only by successful fetches, so the token of a failed fetch stays as plain text.
     */
    private HashMap<String, Drawable> emojiDrawables;
    /**
     * Holders of the latest load round; loadEmojiImages replaces this field, and callbacks compare
     * against it to tell whether they belong to the latest round.
     */
    private MultiDraweeHolder draweeHolders;

    private Context context;
    private String tag = "WeiboTextView";
    /**
     * Failures are counted as well as successes, so updateText can tell when the round has ended.
     */
    private int loadedCount = 0;//当前已经加载完成的图片资源数量

    public WeiboTextView(Context context) {
        super(context);
    }

    public WeiboTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiboTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The map keys must be the whole bracketed token, such as [x], because replaceEmojiSpans looks
     * up the full match, brackets included.
     */
    public void setWeiboText(Context mContext, String message, Map<String, String> stringStringMap) throws Exception {
        applyText(mContext, message, stringStringMap);
    }

    private void applyText(Context mContext, String message, Map<String, String> stringStringMap) throws Exception {
        this.context = mContext;
        if (emojiUrls == null) {
            emojiUrls = new HashMap<>();
        }else {
            emojiUrls.clear();
        }
        if (stringStringMap != null) {
            // The entries are copied into this view's own map, so later clear calls leave the
            // caller's map as it was.
            emojiUrls.putAll(stringStringMap);
        }
            // A 250-character message shows only characters 0 to 199, so a token cut off at the
            // end stays unmatched.
            text = SpannableString.valueOf(message.length()>200 ?message.substring(0,200):message);
            if (emojiDrawables == null) {
                emojiDrawables = new HashMap<>();
            } else {
                emojiDrawables.clear();
            }
            // Reset before loading so that only this round's callbacks are counted.
            loadedCount = 0;
            // The plain text is shown first, so the message can be read while the images load.
            setText(text);
            loadEmojiImages();
    }
    private void loadEmojiImages(){
        final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(this.getResources())
                .build();
        // Detach the holders of the previous round before the field points to a new set.
        if (draweeHolders != null) {
            for (int i = 0; i < draweeHolders.size(); i++) {
                draweeHolders.get(i).onDetach();
            }
        }
        draweeHolders = new MultiDraweeHolder<>();
        // Each callback keeps this local. A newer applyText call replaces the field, so late
        // callbacks from an older round return early and leave the counter and drawables alone.
        final MultiDraweeHolder holders = draweeHolders;
        for (Map.Entry<String,String> entry: emojiUrls.entrySet()) {
            final String key = entry.getKey();
            final String value = entry.getValue();
            // All holders in a round share the one hierarchy built above.
            DraweeHolder draweeHolder = DraweeHolder.create(hierarchy,context);
            draweeHolders.add(draweeHolder);
            FrescoImageFetcherModule.getInstance().loadImage(draweeHolder, value, new AbsImageFetchListener(){
                @Override
                public void onFetchCompleted(Bitmap mBitmap) {
                    if (holders != draweeHolders) {
                        return;
                    }
                    loadedCount++;
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(),mBitmap);
                    emojiDrawables.put(key,bitmapDrawable);
                    updateText();
                }

                @Override
                public void onFetchFailed(String url, Throwable error) {
                    super.onFetchFailed(url, error);
                    if (holders != draweeHolders) {
                        return;
                    }
                    // A failure is still counted; without it loadedCount would never reach
                    // emojiUrls.size() and no image spans would be built.
                    loadedCount++;
                    updateText();
                }
            });
            draweeHolder.onAttach();
            // With this view set as the drawable's callback, the drawable's invalidate and
            // schedule calls come back to this view.
            draweeHolder.getTopLevelDrawable().setCallback(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The holders follow the view's window state: they are detached here and attached again in
        // onAttachedToWindow and onFinishTemporaryDetach.
        if (draweeHolders!=null){
            for (int i = 0; i < draweeHolders.size(); i++) {
                draweeHolders.get(i).onDetach();
            }
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if (draweeHolders!=null){
            for (int i = 0; i < draweeHolders.size(); i++) {
                draweeHolders.get(i).onDetach();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (draweeHolders!=null){
            for (int i = 0; i < draweeHolders.size(); i++) {
                draweeHolders.get(i).onAttach();
            }
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (draweeHolders!=null){
            for (int i = 0; i < draweeHolders.size(); i++) {
                draweeHolders.get(i).onAttach();
            }
        }
    }

    private void updateText(){
        // Waits for the last callback of the round. With 3 URLs, the first two calls return here,
        // and the third builds spans for all loaded images at once.
        if ( loadedCount !=emojiUrls.size()) {
            return;
        }
        // Spans are added to the same text object, and then the text is set again so the view
        // shows them.
        text = getEmojiSpan(context,text);
        setText(text);
    }

    /**
     * 表情标题处理
     */
    public SpannableString getEmojiSpan(Context context, SpannableString spannableString) {
        SpannableString spanText = spannableString;
        // With no emoji map, an empty text is returned in place of the input.
        if (emojiUrls != null && !emojiUrls.isEmpty()) {
            Pattern emotionPattern = Pattern.compile(REGEX_EMOTION, Pattern.CASE_INSENSITIVE);
            try {
                // The scan starts at 0; an exception is printed, and the text is returned with
                // whatever spans were set before it.
                replaceEmojiSpans(context, spanText, emotionPattern, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            WLog.e(tag, "传入的表情库为空！ 无法处理表情！");
            return new SpannableString("");
        }
        return spanText;
    }
    /**
     * 替换表情项对应的Drawable
     *
     */
    private void replaceEmojiSpans(Context context,SpannableString spanText,Pattern emotionPattern,int startPosition) throws Exception {
        // Each call makes a fresh matcher and skips matches before startPosition. It puts an image
        // span on the first later match that has a drawable, recurses from that match's end, and
        // stops. With both images loaded, [a]x[b] gets 0 to 3, then a call from 3 gets 4 to 7;
        // tokens with no drawable are passed over by the loop.
        Matcher emotionMatcher = emotionPattern.matcher(spanText);
        while (emotionMatcher.find()) {
            String emotionString = emotionMatcher.group();
            if (emotionMatcher.start() < startPosition) {
                //已经处理过的位置 过滤
                continue;
            }
            if (emojiDrawables.containsKey(emotionString) && emojiDrawables.get(emotionString)!=null) {
                Drawable drawable = emojiDrawables.get(emotionString);
                // Bounds set to the intrinsic size draw the image at its natural size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                spanText.setSpan(new VerticalImageSpan(drawable), emotionMatcher.start(), emotionMatcher.start() + emotionString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                int nextStartPosition = emotionMatcher.start() + emotionString.length();
                // There is no recursion when the match ends the text, because nothing follows it.
                if (nextStartPosition < spanText.length()) {
                    replaceEmojiSpans(context, spanText, emotionPattern, nextStartPosition);
                }
                break;
            }
        }
    }


    /**
     * @param color       设置着色的颜色
     * @param spanText    待处理的源字符串
     * @param type        匹配类型(TYPE_TOPIC、TYPE_URL、TYPE_AT)
     * @return 着色后的字符串
     * @throws Exception
     */
    public SpannableString getTextSpan(int color, SpannableString spanText, int type) throws Exception {
        // If type is none of the three constants, this starting string is what gets compiled as
        // the pattern.
        String REGEX = "为什么不问问神奇的海螺呢？";
        switch (type) {
            case TYPE_TOPIC:
                REGEX = REGEX_TOPIC;
                break;
            case TYPE_URL:
                REGEX = REGEX_URL;
                break;
            case TYPE_AT:
                REGEX = REGEX_AT;
                break;
        }
        Pattern pattern = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE);
        colorMatchSpans(color, spanText, pattern, 0);

        return spanText;
    }

    /**
     * 对连续出现的指定模式的子段落进行着色处理
     */
    private void colorMatchSpans(int color, SpannableString spanText, Pattern matchPattern, int startPosition) throws Exception {
        // Uses the same recursive scheme as replaceEmojiSpans, but every match is coloured. For
        // #a# #b#, 0 to 3 is coloured, then a call from 3 skips the first match and colours 4 to
        // 7.
        Matcher emotionMatcher = matchPattern.matcher(spanText);
        while (emotionMatcher.find()) {
            if (emotionMatcher.start() < startPosition) {
                //已经处理过的位置 过滤
                continue;
            }
            String matchString = emotionMatcher.group();

            // SPAN_EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge of the match
            // uncoloured.
            spanText.setSpan(new ForegroundColorSpan(color), emotionMatcher.start(), emotionMatcher.start() + matchString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int nextStartPosition = emotionMatcher.start() + matchString.length();
            if (nextStartPosition < spanText.length()) {
                colorMatchSpans(color, spanText, matchPattern, nextStartPosition);
            }
            break;
        }
    }
}
