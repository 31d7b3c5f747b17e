/*
 * Chat row view that inflates a rich-message layout in init and fills it from a
 * RichChatMsgProvider in setData. setData draws on the provider's richMsg in several ways. The url
 * picks the icon image, and range.begin and range.end set its dp size. flags sets the width of the
 * inner layout, and ttl decides whether that layout is centered. pushId and title supply the title
 * and content text, with header and body giving each one's size, color and line count. The
 * provider's text color tints the background image. Each part is hidden when its source is empty,
 * and the inner layout is hidden when both texts are empty.
 */
package com.tencent.intervideo.customui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class RichChatMsgView
        extends ChatMsgView
{
    private ImageView iconView;
    private TextView  titleView;
    private TextView  contentView;
    private View      realLayout;
    private ImageView bgView;
    
    public RichChatMsgView(Context context)
    {
        super(context);
    }
    
    @Override
    protected final void init()
    {
        // With attachToRoot true, inflate adds the layout under this view and returns this view,
        // so the lookups below search the inflated children.
        View root = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.view_rich_chat_msg, this, true);
        this.iconView = ((ImageView)root.findViewById(ResourceIds.ViewIds.view_rich_chat_msg_ImageView_icon));
        this.titleView = ((TextView)root.findViewById(ResourceIds.ViewIds.view_rich_chat_msg_TextView_title));
        this.contentView = ((TextView)root.findViewById(ResourceIds.ViewIds.view_rich_chat_msg_TextView_content));
        this.realLayout = root.findViewById(ResourceIds.ViewIds.view_rich_chat_msg_Layout_real);
        this.bgView = ((ImageView)root.findViewById(ResourceIds.ViewIds.view_rich_chat_msg_ImageView_bg));
    }
    
    @Override
    public final void setData(BaseChatMsgProvider provider)
    {
        // The cast throws ClassCastException for any provider that is not a RichChatMsgProvider.
        setData((RichChatMsgProvider)provider);
    }
    
    public final void setData(RichChatMsgProvider provider)
    {
        // Pixels per dp. It scales the icon size and any positive inner-layout width.
        float density = getResources().getDisplayMetrics().density;
        String iconUrl;
        if (provider.richMsg == null) {
            iconUrl = null;
        } else {
            iconUrl = provider.richMsg.url;
        }
        if (TextUtils.isEmpty(iconUrl))
        {
            // An icon with an empty URL takes no space in the row.
            this.iconView.setVisibility(View.GONE);
        }
        else
        {
            ImageLoader.getInstance().displayImage(iconUrl, this.iconView);
            // icon size in dp, 30 when not given
            int iconWidth = 30;
            if ((provider.richMsg != null) && (provider.richMsg.range != null) && (provider.richMsg.range.begin != 0)) {
                iconWidth = provider.richMsg.range.begin;
            }
            int iconHeight = 30;
            if ((provider.richMsg != null) && (provider.richMsg.range != null) && (provider.richMsg.range.end != 0)) {
                iconHeight = provider.richMsg.range.end;
            }
            // The cast needs the icon's parent to be a LinearLayout. Example: begin 40 and end 0
            // give a 40 x 30 dp icon, which is 80 x 60 px at density 2.0.
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams)this.iconView.getLayoutParams();
            iconParams.width = (int)(iconWidth * density);
            iconParams.height = (int)(iconHeight * density);
            this.iconView.setLayoutParams(iconParams);
        }
        RelativeLayout.LayoutParams realParams = (RelativeLayout.LayoutParams)this.realLayout.getLayoutParams();
        // width in dp; positive values are scaled, -1 and -2 are layout constants
        int realWidth = -2;
        // flags below -2 or equal to 0 keep the default of -2. Example: flags 200 at density 3.0
        // gives 600 px, and flags -1 is passed through unscaled.
        if ((provider.richMsg != null) && (provider.richMsg.flags >= -2) && (provider.richMsg.flags != 0)) {
            realWidth = provider.richMsg.flags;
        }
        realParams.width = realWidth > 0 ? (int)(density * realWidth) : realWidth;
        if ((provider.richMsg == null ? 0 : provider.richMsg.ttl) == 1) {
            // The rule is added only when ttl is 1.
            realParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
        this.realLayout.setLayoutParams(realParams);
        // A zero color hides the background image. Any other value is applied to it as a color
        // filter, so the same view can take a different tint on each call.
        int bgColor = provider.getTextColor();
        if (bgColor == 0)
        {
            this.bgView.setVisibility(View.GONE);
        }
        else
        {
            this.bgView.setVisibility(View.VISIBLE);
            this.bgView.setColorFilter(bgColor);
        }
        String titleText;
        if (provider.richMsg == null) {
            titleText = null;
        } else {
            titleText = provider.richMsg.pushId;
        }
        if (TextUtils.isEmpty(titleText))
        {
            this.titleView.setVisibility(View.GONE);
        }
        else
        {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(titleText);
            // The header string of richMsg is passed to the static RichChatMsgProvider helpers for
            // the title's size, color and line count.
            float titleSize = provider.richMsg == null ? 14.0F : RichChatMsgProvider.parseTextSize(provider.richMsg.header);
            // With no richMsg the size is 14 sp and the color opaque black.
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
            this.titleView.setTextColor(provider.richMsg == null ? Color.BLACK : RichChatMsgProvider.parseColor(provider.richMsg.header));
            int titleLines;
            if (provider.richMsg == null) {
                titleLines = 1;
            } else {
                titleLines = RichChatMsgProvider.parseLineCount(provider.richMsg.header);
            }
            // A count of 1 or less, including 0 or negative values, forces a single line. Larger
            // counts fix the height at exactly that many lines.
            if (titleLines <= 1)
            {
                this.titleView.setSingleLine();
            }
            else
            {
                this.titleView.setSingleLine(false);
                this.titleView.setLines(titleLines);
            }
        }
        String contentText = null;
        if (provider.richMsg != null) {
            contentText = provider.richMsg.title;
        }
        if (TextUtils.isEmpty(contentText))
        {
            this.contentView.setVisibility(View.GONE);
        }
        else
        {
            this.contentView.setVisibility(View.VISIBLE);
            this.contentView.setText(contentText);
            // The content follows the same steps as the title but takes its style from body
            // instead of header.
            float contentSize = provider.richMsg != null ? RichChatMsgProvider.parseTextSize(provider.richMsg.body) : 14.0F;
            this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSize);
            this.contentView.setTextColor(provider.richMsg != null ? RichChatMsgProvider.parseColor(provider.richMsg.body) : Color.BLACK);
            int contentLines;
            if (provider.richMsg == null) {
                contentLines = 1;
            } else {
                contentLines = RichChatMsgProvider.parseLineCount(provider.richMsg.body);
            }
            if (contentLines <= 1)
            {
                this.contentView.setSingleLine();
            }
            else
            {
                this.contentView.setSingleLine(false);
                this.contentView.setLines(contentLines);
            }
        }
        // An icon on its own does not keep the inner layout shown: only the two texts count here.
        if (TextUtils.isEmpty(titleText) && TextUtils.isEmpty(contentText)) {
            this.realLayout.setVisibility(View.GONE);
        }
    }
}
