/*
 * Compound view that shows a single-line name followed by an optional small icon, laid out left to
 * right. The constructor builds both children and then applies the layout's styled attributes in
 * this order: text, color, size, typeface. Outside the layout editor the name goes through the
 * smiley parser using the name view's current text size, so when the size attribute is applied
 * later the text is set again. The icon stays hidden until setIconResource gets a value that the
 * icon helper recognizes.
 */
package com.xiaomi.channel.common.namecard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.channel.common.BackgroundRes;
import com.xiaomi.channel.common.DimenIds;
import com.xiaomi.channel.common.StyleableRes;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.DensityUtils;
import com.xiaomi.channel.common.utils.IconTypeUtils;

public class BuddyNameView extends LinearLayout {
    protected Context context = null;
    protected TextView nameView = null;
    protected ImageView iconView = null;

    public BuddyNameView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        nameView = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        nameView.setDuplicateParentStateEnabled(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setMaxLines(1);
        nameView.setSingleLine(true);
        // Names wider than 180dp are cut with an ellipsis at the end and kept to one line.
        nameView.setMaxWidth(DensityUtils.dpToPx(context, 180F));
        float f = context.getResources().getDimension(DimenIds.buddyNameTextSize);
        ColorStateList colorStateList = context.getResources().getColorStateList(BackgroundRes.buddyNameTextColor);
        nameView.setTextColor(colorStateList);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension returning pixels.
        nameView.setTextSize(0, f);
        iconView = new ImageView(context);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams2.leftMargin = DensityUtils.dpToPx(context, 3F);
        layoutParams2.topMargin = DensityUtils.dpToPx(context, 5F);
        iconView.setDuplicateParentStateEnabled(true);
        // A hidden icon takes no space until setIconResource shows it.
        iconView.setVisibility(GONE);
        addView(nameView, layoutParams);
        addView(iconView, layoutParams2);
        this.context = context;
        // The apply methods read this array by index: 0 text, 1 text color, 2 text size, 3
        // typeface family, 4 style flags.
        TypedArray  attributes = context.obtainStyledAttributes(attributeSet, StyleableRes.BuddyNameView);
        applyTextAttr(attributes);
        applyTextColorAttr(attributes);
        applyTextSizeAttr(attributes);
        applyTypefaceAttr(attributes);
        // Both children already copy this view's state, so when this container also copies its
        // parent's pressed or selected state, that state reaches the text color list and the icon.
        setDuplicateParentStateEnabled(true);
        // Recycled only after all four apply calls, because the TypedArray must not be read once
        // it is returned.
        attributes.recycle();
    }
    public void setIconType(int type) {
        setIconResource(type, true);
    }

    /**
     * The current text is set again after the size change so it goes through the smiley manager
     * once more with the new size in effect.
     */
    public void setNameTextSize(int typeCode, float size) {
        nameView.setTextSize(typeCode, size);
        CharSequence text = nameView.getText();
        if (isInEditMode())
            nameView.setText(text);
        else
            SmileyManager.setSmileyText(nameView, text);
    }

    /**
     * useType picks between the helper's main drawable and its alternate drawable for the type. A
     * value the helper does not accept as an icon type hides the icon and frees its space.
     */
    public void setIconResource(int type, boolean useType) {
        if (IconTypeUtils.isIconType(type)) {
            if (useType)
                iconView.setImageResource(IconTypeUtils.getIconResource(type));
            else
                iconView.setImageResource(IconTypeUtils.getAlternateIconResource(type));
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
    }

    public void setNameTextColor(ColorStateList colors) {
        nameView.setTextColor(colors);
    }
    /**
     * When the attribute is absent, the literal text "null" is shown rather than an empty name.
     */
    protected void applyTextAttr(TypedArray array) {
        String text = array.getString(0);
        if (text != null)
            setName(text.toString());
        else
            setName("null");
    }

    protected void setNameTypeface(Typeface typeface, int typefaceCode) {
        nameView.setTypeface(typeface, typefaceCode);
    }

    public void setName(CharSequence name) {
        setNameText(name);
    }

    /**
     * A family code of 0 to 3 picks default, sans serif, serif or monospace. Any other code passes
     * a null typeface along with the style flags.
     */
    protected void applyTypefaceAttr(TypedArray array) {
        int fontType = array.getInt(4, 0);
        int typefaceCode = array.getInt(3, 0);
        Typeface typeface = null;
        switch (typefaceCode) {
            default:
                break;

            case 0:
                typeface = Typeface.DEFAULT;
                break;

            case 1:
                typeface = Typeface.SANS_SERIF;
                break;

            case 2:
                typeface = Typeface.SERIF;
                break;

            case 3:
                typeface = Typeface.MONOSPACE;
                break;
        }
        setNameTypeface(typeface, fontType);
    }

    public void setNameText(CharSequence nameText) {
        if (isInEditMode())
            nameView.setText(nameText);
        else
            nameView.setText(SmileyManager.getInstance().parseSmileys(context, nameText != null ? nameText : "", nameView.getTextSize(), true, false, true));
    }

    protected void applyTextColorAttr(TypedArray array) {
        ColorStateList colors = array.getColorStateList(1);
        if (colors != null)
            setNameTextColor(colors);
    }

    protected void applyTextSizeAttr(TypedArray array) {
        // A missing size reads as 0 and is skipped, which keeps the size from the dimension
        // resource. A present size is passed in pixels (unit 0).
        float dimension = array.getDimensionPixelSize(2, 0);
        if (dimension > 0.0F)
            setNameTextSize(0, dimension);
    }
}
