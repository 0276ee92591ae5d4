/*
 * Builds a home entry from the item_home layout, filling icon, corner badge, name and content text
 * from XML attributes. The content text and the icon take turns: setItemIcon with a drawable hides
 * the text, setItemContent with text hides the icon and shows the content container, and empty
 * text brings the icon back; the other setters change single views directly.
 */
package com.ralsario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.R;

public class HomeItemView extends LinearLayout {

    private TextView item_Uint;
    ImageView item_corner, item_icon;
    TextView item_name, item_content;
    Context context;
    private RelativeLayout contentLayout;
    private View redDotView;

    public HomeItemView(Context context) {
        super(context);
        this.context = context;
        initView(null);
    }

    public HomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    public HomeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Inflating with a null root means the root layout params of item_home are not applied;
        // addView later attaches the tree with this LinearLayout's defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home, null);
        item_corner = (ImageView) view.findViewById(R.id.item_corner);
        item_icon = (ImageView) view.findViewById(R.id.item_icon);
        item_name = (TextView) view.findViewById(R.id.item_name);
        item_content = (TextView) view.findViewById(R.id.item_content);
        item_Uint = (TextView) view.findViewById(R.id.item_unit);
        contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
        redDotView = view.findViewById(R.id.red_dot_view);

        // From the one-argument constructor attrs is null, so every attribute below falls back to
        // its default.
        TypedArray defined = context.obtainStyledAttributes(attrs, R.styleable.HomeItemView);
        // A missing icon or corner attribute yields resource id 0, which leaves that ImageView
        // without an image.
        item_corner.setImageResource(defined.getResourceId(R.styleable.HomeItemView_item_corner, 0));
        item_icon.setImageResource(defined.getResourceId(R.styleable.HomeItemView_item_icon, 0));
        item_name.setText(defined.getString(R.styleable.HomeItemView_item_name));
        item_content.setText(defined.getString(R.styleable.HomeItemView_item_content));
        // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX and the 20sp default
        // is converted to pixels with the display metrics to match.
        item_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, defined.getDimension(R.styleable.HomeItemView_item_content_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics())));
        int baseColor = context.getResources().getColor(R.color.font_public_gray);
        int itemColor = defined.getColor(R.styleable.HomeItemView_item_content_color, baseColor);
        item_content.setTextColor(itemColor);
        // Every attribute is read before recycle, as the TypedArray must not be used afterwards.
        defined.recycle();
        addView(view);
    }

    /**
     * A null icon only hides the icon; it does not bring the content text back.
     */
    public void setItemIcon(Drawable icon) {
        if (icon != null) {
            item_content.setVisibility(View.GONE);
            item_icon.setVisibility(View.VISIBLE);
            item_icon.setImageDrawable(icon);
        } else {
            item_icon.setVisibility(View.GONE);
        }
    }

    public void setItemCorner(Drawable corner) {
        if (corner != null) {
            item_corner.setImageDrawable(corner);
            item_corner.setVisibility(View.VISIBLE);
        } else {
            item_corner.setVisibility(View.GONE);
        }
    }

    /**
     * Null and empty names both end as an empty string.
     */
    public void setItemName(String name) {
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        item_name.setText(name);
    }

    public void setItemContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            item_icon.setVisibility(View.GONE);
            setContentVisiblity(View.VISIBLE);
            item_content.setVisibility(View.VISIBLE);
            item_content.setText(content);
        } else {
            // Empty or null content hides the text and its container and shows the icon, even if
            // no icon drawable was set.
            setContentVisiblity(View.GONE);
            item_content.setVisibility(View.GONE);
            item_icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 功能描述:(设置内容文字颜色) <br>
     *
     * @param color
     */
    public void setItemContentColor(int color) {
        item_content.setTextColor(color);
    }

    public void setItemContentSize(int size) {
        // setTextSize(int) here is in sp, unlike the pixel value applied from XML in initView; 20
        // here equals the XML default.
        item_content.setTextSize(size);
    }

    public void setItemContentUnitSize(int size) {
        item_Uint.setTextSize(size);
    }

    public void setItemContentUnitText(String string) {
        item_Uint.setText(string);
    }

    /**
     * Controls the whole content_layout container, which setItemContent also drives.
     */
    public void setContentVisiblity(int visiblity) {
        contentLayout.setVisibility(visiblity);
    }

    public void setUnitVisiblity(int visiblity) {
        item_Uint.setVisibility(visiblity);
    }

    public void setRedDotVisiblity(int visiblity) {
        redDotView.setVisibility(visiblity);
    }


}
