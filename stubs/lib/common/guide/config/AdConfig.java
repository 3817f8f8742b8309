package lib.common.guide.config;

import lib.common.guide.R;

/**
 * Stand-in for the maker's guide library settings: the guide page images are the library's
 * drawables guide_page_1..3 (an app overrides them with its own of the same names). The remote
 * partner-app ad is off, as for every ad stand-in: no switch, no ad JSON, no logo.
 */
public class AdConfig {

    private static final AdConfig INSTANCE = new AdConfig();

    private boolean guideLoaded;

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public int[] getGuideImages() {
        return new int[]{R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};
    }

    /**
     * Dot images replacing the host's; none here.
     */
    public int[] getDefaultImages() {
        return null;
    }

    public boolean isGuideEnabled() {
        return false;
    }

    public String getGuideJson() {
        return null;
    }

    public void setGuideLoaded(boolean guideLoaded) {
        this.guideLoaded = guideLoaded;
    }

    public int getLogoResId() {
        return 0;
    }
}
