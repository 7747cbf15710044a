/*
 * A horizontal row of five star images that shows a rating on a scale where each star counts two
 * points. The rating constructor builds the row already filled in through addRatingStars. The
 * other two constructors build five empty image views through addStarViews, and setRating fills
 * those later. Both addRatingStars and setRating use the same rule: full stars up to the rating,
 * one half star when the rating is odd, and dark stars after that.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selmetra.appstore.AppStyleable;
import com.selmetra.appstore.R;

import teldenex.appstore.util.ScreenUtil;

public class StarLinearLayout
        extends LinearLayout
{
    /**
     * Default star size taken from dimension resources and used when no size is given.
     */
    private int starWidth;

    private int starHeight;

    public StarLinearLayout(Context context, int rate, int margin)
    {
        super(context);
        // 初始化数据
        starWidth = getResources().getDimensionPixelSize(R.dimen.star_width);
        starHeight = getResources().getDimensionPixelSize(R.dimen.star_height);
        // 设置水平排列
        setOrientation(LinearLayout.HORIZONTAL);
        addRatingStars(context, rate, margin, starWidth, starHeight);
    }

    public StarLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // 初始化数据
        starWidth = getResources().getDimensionPixelSize(R.dimen.star_width);
        starHeight = getResources().getDimensionPixelSize(R.dimen.star_height);
        // 读取attrs和style中指定的参数
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleable.starLayout);
        // Index 4 of starLayout is the gap between stars, 10 pixels when the attribute is absent.
        // Only this constructor scales the gap; the int-margin constructors use the margin as
        // passed.
        int margin = a.getDimensionPixelSize(4, 10);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, AppStyleable.sizedView);
        // Width and height fall back to the resource star size. addStarViews scales them again
        // before use.
        int width = a.getDimensionPixelSize(1, starWidth);
        int height = a.getDimensionPixelSize(2, starHeight);
        a.recycle();

        margin = (int) ScreenUtil.scaleWidth(margin);

        // This constructor does not set an orientation, so it comes from the attributes, with
        // LinearLayout's default being horizontal.
        addStarViews(context, margin, width, height);
    }

    /**
     * 单独创建StarLinearLayout的方法
     */
    public StarLinearLayout(Context context, int margin)
    {
        super(context);
        // 初始化数据
        starWidth = getResources().getDimensionPixelSize(R.dimen.star_width);
        starHeight = getResources().getDimensionPixelSize(R.dimen.star_height);
        // 设置水平排列
        setOrientation(LinearLayout.HORIZONTAL);
        addStarViews(context, margin, starWidth, starHeight);
    }

    /**
     * 指点评价的条数, 创建StarLinearLayout
     */
    private void addRatingStars(Context context, int rate, int margin, int width, int height)
    {
        // 评分有时候是5分中的单数, 因此在这里加上一个判断
        boolean hasHalf = false;
        // Worked example: rate 7 is odd, so intRate is 7/2 + 1 = 4, which gives stars 0 to 2 full,
        // star 3 half and star 4 dark. Rate 6 gives intRate 3 and three full stars. Rate 0 leaves
        // all five dark, and any rate of 10 or more lights all five.
        if (rate % 2 != 0)
        {
            hasHalf = true;
        }
        int intRate = rate / 2;
        if (hasHalf)
        {
            intRate++;
        }
        for (int i = 0; i < 5; i++)
        {
            // 构造新的ImageView
            ImageView img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams lps =
                    new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(width), (int) ScreenUtil
                            .scaleWidth(height));
            // Every star except the last gets the right margin, so there is no gap at the end of
            // the row.
            if (i != 4)
            {
                lps.rightMargin = margin;
            }
            if (i < intRate - 1)
            {
                img.setImageResource(R.drawable.light_star);
            }
            else if (i == intRate - 1)
            {
                if (hasHalf)
                {
                    // 半星
                    img.setImageResource(R.drawable.half_star);
                }
                else
                {
                    img.setImageResource(R.drawable.light_star);
                }
            }
            else
            {
                img.setImageResource(R.drawable.dark_star);
            }
            addView(img, lps);
        }
    }

    /**
     * 在StarLinearLayout中添加ImageView
     */
    private void addStarViews(Context context, int margin, int width, int height)
    {
        // These images get no drawable here; setRating fills them in later.
        for (int i = 0; i < 5; i++)
        {
            // 构造新的ImageView
            ImageView img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams lps =
                    new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(width), (int) ScreenUtil
                            .scaleWidth(height));
            if (i != 4)
            {
                lps.rightMargin = margin;
            }
            addView(img, lps);
        }
    }

    /**
     * 按评分设置星级
     */
    public final void setRating(int rate)
    {
        // Applies the same rule as addRatingStars to the existing children. The first five
        // children must be ImageViews, as both builders create them; otherwise the getChildAt
        // calls and casts fail.
        boolean hasHalf = false;
        if (rate % 2 != 0)
        {
            hasHalf = true;
        }
        int intRate = rate / 2;
        if (hasHalf)
        {
            intRate++;
        }
        for (int i = 0; i < 5; i++)
        {
            if (i < intRate - 1)
            {
                ((ImageView) getChildAt(i)).setImageResource(R.drawable.light_star);
            }
            else if (i == intRate - 1)
            {
                if (hasHalf)
                {
                    // 半星
                    ((ImageView) getChildAt(i)).setImageResource(R.drawable.half_star);
                }
                else
                {
                    ((ImageView) getChildAt(i)).setImageResource(R.drawable.light_star);
                }
            }
            else
            {
                ((ImageView) getChildAt(i)).setImageResource(R.drawable.dark_star);
            }
        }
    }

    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
    }
}
