/*
 * Resource id constants laid out like an Android R class, for a sliding tab strip: attribute ids,
 * view ids, a layout, colors, a drawable, and a styleable array with its index constants. The
 * values are literals, so they must be kept equal to the ids the resource build assigns, or
 * lookups that use them find the wrong resources.
 */
package com.auto;

public final class AppResourceIds {
   
    /**
     * As static final int literals, these constants are copied into every class that reads them
     * when that class is compiled, so a changed value takes effect there only after that class is
     * recompiled.
     */
    public static final class attr {
        public static final int pstsIndicatorColor = 2130772177;
        public static final int pstsIndicatorHeight = 2130772178;
        public static final int pstsUnderlineColor = 2130772179;
        public static final int pstsUnderlineHeight = 2130772180;
        public static final int pstsDividerColor = 2130772181;
        public static final int pstsDividerWidth = 2130772182;
        public static final int pstsDividerPadding = 2130772183;
        public static final int pstsScrollOffset = 2130772184;
        public static final int pstsShouldExpand = 2130772185;
        public static final int pstsPaddingMiddle = 2130772186;
        public static final int pstsTabPaddingLeftRight = 2130772187;
        public static final int pstsTabBackground = 2130772188;
        public static final int pstsTabTextSize = 2130772189;
        public static final int pstsTabTextColor = 2130772190;
        public static final int pstsTabTextStyle = 2130772191;
        public static final int pstsTabTextAllCaps = 2130772192;
        public static final int pstsTabTextAlpha = 2130772193;
        public static final int pstsTabTextFontFamily = 2130772194;
    }	
	
    
    public static final class id {
        public static final int normal = 2131427367;
        public static final int bold = 2131427392;
        public static final int italic = 2131427393;
        public static final int psts_tab_title = 2131427808;
        
    }
    
    public static final class layout {
    	public static final int psts_tab = 2130968656;
    }
    
    public static final class styleable {
        /**
         * Passed to obtainStyledAttributes, this array fixes the order of the returned TypedArray.
         * The index constants below select from it by position, so the 18 entries and the indexes
         * 0 to 17 must change together.
         */
        public static final int[] PagerSlidingTabStrip = { 2130969025,
                2130969026, 2130969039, 2130969040, 2130969022, 2130969024,
                2130969023, 2130969028, 2130969029, 2130969027, 2130969031,
                2130969030, 2130969036, 2130969034, 2130969037, 2130969032,
                2130969033, 2130969035 };
        /**
         * Example: index 0 reads the first array entry; a new attribute appended at the end would
         * take index 18.
         */
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 1;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 2;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 3;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 4;
        public static final int PagerSlidingTabStrip_pstsDividerWidth = 5;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 6;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 8;
        public static final int PagerSlidingTabStrip_pstsPaddingMiddle = 9;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 10;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 11;
        public static final int PagerSlidingTabStrip_pstsTabTextSize = 12;
        public static final int PagerSlidingTabStrip_pstsTabTextColor = 13;
        public static final int PagerSlidingTabStrip_pstsTabTextStyle = 14;
        public static final int PagerSlidingTabStrip_pstsTabTextAllCaps = 15;
        public static final int PagerSlidingTabStrip_pstsTabTextAlpha = 16;
        public static final int PagerSlidingTabStrip_pstsTabTextFontFamily = 17;
    }
    
    
    
    public static final class color {
        public static final int psts_background_tab_pressed = 2131361870;
        public static final int psts_background_tab_pressed_ripple = 2131361871;
    }
    
    public static final class drawable {
        public static final int psts_background_tab = 2130837812;
    }
    
	}
