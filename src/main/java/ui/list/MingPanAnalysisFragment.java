/*
 * Builds the analysis page for one palace of a chart, inside an analysis activity that pages
 * through the palaces. onCreate turns the menu position into a palace index and an unlock state.
 * onViewCreated binds the views and hands a ResultLoadThread to the host. That task collects the
 * stars of four palaces: this one, the one six steps away and the two four steps to either side.
 * It scores them and builds styled texts, then sends them back as Handler messages that
 * handleMessage turns into views, pay prompts, shop cards or small charts. The shared fields gong,
 * gongPosition, hasResult, payTabIndex and oppositeType01 are written during setup and loading and
 * read when the messages are handled, so onCreate must have run before the task starts.
 */
package ui.list;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanContactAddActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMainActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMingPanAnalysisActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanPanYearActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.elrevan.base.AppBaseFragment;
import app.elrevan.base.draw.MingPanView2;
import app.elrevan.base.draw.MingPanGongView;
import app.tracking.util.StarScoreUtils;
import app.tracking.util.ElrevanPreferences;
import app.braridor.CalendarUtil;
import app.elrevan.pay.ContactManager;
import app.elrevan.pay2.UnlockChecker;
import star.xml.reader.AddressItemReader;
import star.xml.reader.GejuLoader;
import star.xml.reader.IdItemReader;
import star.xml.reader.IdValueReader;
import star.xml.reader.PositionTextReader;
import star.xml.reader.StarAdviceReader;
import star.xml.reader.StarDetailReader;
import star.xml.reader.StarListReader;
import star.xml.reader.StarStrengthReader;
import star.xml.reader.StarTextReader;
import star.xml.reader.TianganItemReader;
import star.xml.reader.XingdiReader;
import star.util.Logger;
import app.util.StringUtils;
import app.result.model.GeJuInfo;
import app.result.model.ResultItem;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.data.GongData;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPan;
import oms.mmc.fortunetelling.independent.elrevan.data.Star;
import oms.mmc.fortunetelling.independent.ziwei.view.MingPanView;
import oms.mmc.elrevan.model.DaShiZhenYan;
import oms.mmc.elrevan.model.GeJuPanDuan;
import oms.mmc.elrevan.model.ResultInfo;

public class MingPanAnalysisFragment extends AppBaseFragment implements Handler.Callback, View.OnClickListener {
	/**
	 * Filled in onCreate from activity.getResultTitle for this palace's offset. onViewCreated
	 * shows entry 0 as the page title and message 14 shows entry 1 over the second part, so at
	 * least two entries are needed.
	 */
	public String[] titles;
	/**
	 * Offset of this palace from the year branch, in the range 0 to 11, set by
	 * buildAnalysisResults. It chooses which sections are built, which guide link appendWarning
	 * adds and which shop card showShowView offers.
	 */
	public int gong;
	public Button prevButton;
	public Button nextButton;
	/**
	 * Set through setMenuPosition. Position 0 hides the previous button, and at position 12 the
	 * next button opens the year page instead of paging.
	 */
	public int menuPosition;
	public TextView analysisInfoView;
	public TextView gongWeiView;
	public TextView zuXingView;
	public TextView jiXingView;
	public TextView xiongXingView;
	public TextView gongweiJixongView;
	public TextView yinDaoView;
	public TextView tipsPart2View;
	public TextView resultPart2View;
	public LinearLayout analysisTextLayout;
	public View root;
	public int analyseTextColor;
	public int tipsButtomColor;
	public int titleColor;
	/**
	 * Index of the analysed palace in mingPan. Every neighbour index comes from it: six steps on
	 * for the opposite palace, and four back and four forward for the two side palaces.
	 */
	public int gongPosition;
	/**
	 * Pay section chosen by loadRelationStatus: 0 marriage, 1 cause, 2 fortune, 3 health. It is
	 * passed to the host's tip getters, and while it is 0, notifyPayIfNeeded sends nothing.
	 */
	public int payTabIndex;
	public ElrevanMingPanAnalysisActivity activity;
	public MingPan mingPan;
	public ElrevanContact contact;
	public ResultInfo result;
	public String menuTitle;
	public Handler mHandler;
	/**
	 * Stays true for palaces whose offset has no unlock check. When false, message 15 is not sent
	 * and messages 3 and 6 show the pay view instead.
	 */
	public boolean hasResult=true;
	/**
	 * Set once this palace turns out to have no category 0 or 1 stars and borrows those of the
	 * opposite palace. Titles then label the borrowed stars as sitting in this palace.
	 */
	public boolean oppositeType01=false;
	/**
	 * Guards onViewCreated so that view binding and the load task happen once per instance,
	 * because onCreateView hands back the same root view again.
	 */
	public boolean isview = false;
	/**
	 * Title-keyed entries built by initXuetangMap; onDestroy clears it and sets it to null.
	 */
	public HashMap<String, XuetangItem> map = null;

	/**
	 * Turns each star code into its decimal string, keeping list order. showShiYueAnalysis passes
	 * these strings to StarListReader as keys.
	 */
	public static List<String> getStarNames(List<Star> list) {
		List<String> names = new ArrayList<String>();
		for (Star star : list) {
			names.add(String.valueOf(star.getCode()));
		}
		return(names);
	}
	/**
	 * Keeps two kinds of star in input order. The first is any star with a partner, when the
	 * star's code is below 32 and the partner's code is not 31; both then get an alias made of the
	 * star's display name followed by the partner's. The second is any category 3, level 6 star
	 * that was not already added as a paired star. Example: a category 3, level 6 star with such a
	 * partner is added only once, through the partner branch.
	 */
	public static List<Star> getMergedStars(List<Star> list) {
		Iterator<Star> iterator = list.iterator();
		List<Star> mStar2=new ArrayList<Star>();
		while (iterator.hasNext()) {
			Star star = iterator.next();
			Star partner = star.getPartner();
			int categoryCode = star.getCategory();
			int level=star.getLevel();
			
			boolean isPartner = false;
			if (partner != null && star.getCode() < 32
					&& partner.getCode() != 31) {
				isPartner = true;
				partner.setAlias(star.getDisplayName() + partner.getDisplayName());
				star.setAlias(star.getDisplayName() + partner.getDisplayName());
				mStar2.add(star);

			}
			if(categoryCode==3){
				if(level==6){
					if(!isPartner){
						mStar2.add(star);
					}
				}
			}
		}
		return mStar2;
	}
	
	/**
	 * Copies the codes in list order. Callers test the array's length for 1 or 2 to tell one main
	 * star from a pair.
	 */
	public static Integer[] toIntegerArray(List<Star> list) {
		Integer[] mStarCode;
		mStarCode = new Integer[list.size()];
		for (int i = 0; i < list.size(); i++) {
			Star star = list.get(i);
			int code = star.getCode();
			mStarCode[i] = code;
		}
		return(mStarCode);
	}
	/**
	 * Merged stars come first, then special stars. A category 3, level 7 star with a qualifying
	 * partner meets both rules, so it appears twice.
	 */
	public List<Star> getAllMergedStars(List<Star> list){
		List<Star> list2 = new ArrayList<Star>();
		list2.addAll(getMergedStars(list));
		list2.addAll(getSpecialStars(list));
		return list2;
	}

	/**
	 * Keeps stars whose partner exists and does not have code 31. getSpecialStars is the method
	 * that handles code 31 partners.
	 */
	public static List<Star> filterStarsWithPartner(List<Star> list) {
		List<Star> mStars = new ArrayList<Star>();

		for (Star star : list) {
			Star partner = star.getPartner();

			if (partner == null || partner.getCode() == 31)
				continue;

			mStars.add(star);
		}
		return(mStars);
	}
	
	/**
	 * Keeps category 0 and 1 stars. The rest of this class treats these as the palace's main
	 * stars.
	 */
	public static List<Star> filterStarsWithType01(List<Star> list) {
		List<Star> mStars = new ArrayList<Star>();
		for (Star star : list) {
			int categoryCode = star.getCategory();
			if(!(categoryCode == 0 || categoryCode == 1)){
				continue;
			}
			mStars.add(star);
		}
		return(mStars);
	}

	/**
	 * Keeps a star when it has any partner, code 31 included, or when it is category 0 or 1. Every
	 * other star is dropped.
	 */
	public final List<Star> filterStarsWithoutPartnerOrType01(List<Star> list) {
		List<Star> mStars = new ArrayList<Star>();
		for (Star star : list) {
			if(star.getPartner() != null || (star.getCategory() == 0 || star.getCategory() == 1)){
				mStars.add(star);
			}
		}
		return mStars;
	}
	/**
	 * Keeps only stars that have no partner at all.
	 */
	public final List<Star> filterStarsWithoutPartner(List<Star> list) {
		List<Star> mStars = new ArrayList<Star>();

		for (Star star : list) {
			Star partner = star.getPartner();

			if (partner != null)
				continue;

			mStars.add(star);
		}
		return(mStars);
	}
	/**
	 * Collects category 3, level 7 stars. It also collects the partner object itself, not the
	 * star, whenever that partner has code 31, so the result can hold stars that are not in the
	 * input list.
	 */
	public static List<Star> getSpecialStars(List<Star> list) {
		Iterator<Star> iterator = list.iterator();
		
		List<Star> list2 = new ArrayList<Star>();

		while (iterator.hasNext()) {
			Star star = iterator.next();
			int categoryCode = star.getCategory();
			int level = star.getLevel();
			if(categoryCode==3){
				if(level==7){
					list2.add(star);
				}
			}
			Star partner=star.getPartner();
			if(partner != null && partner.getCode() == 31){
				list2.add(partner);
			}
		}
		return list2;
	}
	/**
	 * Applies bold italic over the whole text.
	 */
	public static SpannableString boldSpannable(String x){
		SpannableString spanText = new SpannableString(x);  
		StyleSpan span = new StyleSpan(Typeface.BOLD_ITALIC);
		spanText.setSpan(span, 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanText;
		
	}
	/**
	 * Colours the whole text. The size is given in dip because the second argument of
	 * AbsoluteSizeSpan is true.
	 */
	public static SpannableString sizedColorSpannable(String x,int color,int size){
		SpannableString spanText = new SpannableString(x);  
		spanText.setSpan(new ForegroundColorSpan(color),0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		spanText.setSpan(new AbsoluteSizeSpan(size, true),0,x.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanText;
	}
	
	public static SpannableString colorSpannable(String x,int
	color){ SpannableString spanText = new SpannableString(x);
	spanText.setSpan(new ForegroundColorSpan(color),0,
	spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); return spanText;
	}
	
	/**
	 * The eight-character text "[image] " gets an ImageSpan over its first seven characters. The
	 * icon therefore replaces "[image]" and the trailing space stays visible as a gap before the
	 * title that follows.
	 */
	public static SpannableString buildImageSpan(Resources resources){
		SpannableString mSpannableString = new
		SpannableString( "[image] "); 
		Drawable mDr = resources.getDrawable(R.drawable.elrevan_plug_icon_huahua);
		mDr.setBounds(0, 0, mDr.getIntrinsicWidth(), mDr.getIntrinsicHeight());
		ImageSpan mImg = new ImageSpan(mDr,ImageSpan.ALIGN_BASELINE); 
		mSpannableString.setSpan(mImg, 0, mSpannableString.length() - 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return mSpannableString;
	}

	/**
	 * Returns true when some star in the list has the code that this star names as its opposite.
	 * Callers use it to spot pairs of complementary stars.
	 */
	public static boolean containsStarOfKind(Star star, List<Star> list) {
		for (Star l : list) {
			if (l.getCode() == star.getOppositeCode()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes the two keys that onCreate reads back, "menu_position" and "menu_title".
	 */
	public static Bundle createArguments(String name, int position, String title) {
		Bundle bundle = new Bundle();
		bundle.putInt("menu_position", position);
		bundle.putString("menu_title", title);
		return bundle;
	}

	// adds the star as soon as one entry of the list is unrelated to it
	public final void addStarIfUnique(List<Star> guilianstar, Star star, String oppostieTile) {
		// An empty list takes the star at once. Otherwise the star is appended only when an entry
		// has a different code and an opposite code that differs from this star's code. If every
		// entry is related, nothing is added. Example: the list holds A, whose opposite is B.
		// Adding B is refused, while adding an unrelated C succeeds and C's alias becomes the
		// given title.
		if (!guilianstar.isEmpty()) {
			for (int i = 0; i < guilianstar.size(); i++) {
				Star juxingstar2 = guilianstar.get(i);
				if (star.getCode() != juxingstar2.getOppositeCode() && juxingstar2.getCode() != star.getCode()) {
					star.setAlias(oppostieTile);
					guilianstar.add(star);
					return;
				}
			}
			return;
		}
		star.setAlias(oppostieTile);
		guilianstar.add(star);
	}



	/**
	 * The star's brightness is used as its palace index. A star gets the in-palace title when it
	 * sits in this palace, or when main stars were borrowed and it is a category 0 or 1 star in
	 * the opposite palace. It gets the opposite title when it sits in the opposite palace and main
	 * is not empty, and the side title when it sits four steps to either side. Any other star
	 * keeps its plain display name.
	 */
	public final String buildStarTitle(Star star,List<Star> main,String minggong) {
		int gongPosition = star.getBrightness();
		int categoryCode = star.getCategory();
		String dispalyName = star.getDisplayName();
		if(gongPosition==getMingGongIndex() || (gongPosition==getDuiZhaoIndex() && oppositeType01 && (categoryCode==1 || categoryCode==0))){
			 dispalyName=getString(R.string.elrevan_plug_analysis_info_title_in_minggong,dispalyName,minggong);
		}else if(gongPosition ==getDuiZhaoIndex()&& !main.isEmpty()){
			dispalyName=getString(R.string.elrevan_plug_analysis_duizhao, dispalyName);
		}else if(gongPosition==getJiaHuiLeftIndex() || gongPosition==getJiaHuiRightIndex()){
			dispalyName=getString(R.string.elrevan_plug_analysis_jiahui, dispalyName);
		}
		return dispalyName;
		
	}
	
	/**
	 * Always appends the guide text for the current gong. For gong 2, 3, 9 and 4 it also schedules
	 * message 27 after 500 ms so that the matching shop card appears. Every other gong gets the
	 * warning line instead, with a shop link first for gong 0 (goods entry 1) and gong 8 (goods
	 * entry 2).
	 */
	public SpannableStringBuilder appendWarning(SpannableStringBuilder builder){
		builder.append(buildGuideText(gong));
		builder.append("\n");
		if(gong==2||gong==3||gong==9||gong==4){
			
			Message message = new Message();
			message.what = 27;
			mHandler.sendMessageDelayed(message,500L);
			
		}else{
			SpannableString colorSpannable = colorSpannable(getString(R.string.elrevan_plug_analysis_info_warning), analyseTextColor);
			if(gong == 0){
				builder.append("\n");
				builder.append(buildShopLinkSpan(1));
				builder.append("\n");
			}else if(gong == 8){
				builder.append("\n");
				builder.append(buildShopLinkSpan(2));
				builder.append("\n");
			}
			
			builder.append(colorSpannable);
			builder.append("\n");
		}
		
		return builder;
	}
	

	/**
	 * A link that opens the year page for the year after ElrevanMainActivity.hotYear, drawn pink
	 * and underlined.
	 */
	public class PanYearSpan extends ClickableSpan {  

        @Override  
        public void onClick(View widget) {  
        	Intent intent = new Intent(getActivity(),ElrevanPanYearActivity.class);
        	Bundle bundle = ElrevanPanYearActivity.createYearBundle(ElrevanMainActivity.hotYear + 1, true);
        	intent.putExtras(bundle);
        	startActivity(intent);
        }  
        @Override
        public void updateDrawState(TextPaint ds) {  
        	ds.setColor(getResources().getColor(R.color.elrevan_global_color_pink));
        ds.setUnderlineText(true);  
        }  
          
    } 
	
	/**
	 * A link that opens the contact form through the host activity with request code 1.
	 */
	public class ContactAddSpan extends ClickableSpan {  

        @Override  
        public void onClick(View widget) {  
        	Intent intent = new Intent(getActivity(),ElrevanContactAddActivity.class);
        	if(getActivity()!=null){
        		getActivity().startActivityForResult(intent, 1);
        	}
        }  
        @Override
        public void updateDrawState(TextPaint ds) {  
        	// Calling getResources on a detached fragment throws, so drawing keeps the default
        	// paint until the fragment is attached.
        	if(!isAdded()){
        		return;
        	}
        	ds.setColor(getResources().getColor(R.color.elrevan_global_color_pink));
        ds.setUnderlineText(true);  
        }  
          
    } 
	/**
	 * position counts the characters at the end of the text that form the link. The text must be
	 * at least that long, or setSpan gets a negative start. Gongs 2, 3 and 11 use contact-link
	 * texts; every other gong uses the daily-fortune text built with hotYear + 1.
	 */
	public final SpannableString buildGuideText(int gongPosition) {
		String guideText = null;
		// number of trailing characters that form the link
		int position = 12;
		if (gongPosition == 2) {
			guideText = getString(R.string.elrevan_plug_analyse_guide_text_02);
		} else if (gongPosition == 3) {
			guideText = getString(R.string.elrevan_plug_analyse_guide_text_03);
			position = 11;
		} else if (gongPosition == 11) {
			guideText = getString(R.string.elrevan_plug_analyse_guide_text_11);
		} else {
			position = 8;
			guideText = getString(R.string.elrevan_plug_analysis_tips_goLiuRi,ElrevanMainActivity.hotYear + 1);
		}
		SpannableString spanText = new SpannableString(guideText);
		int index = position;
		if(gongPosition==2||gongPosition==3||gongPosition==11){
	        // The link covers the last position characters except the final one. Example: a
	        // 30-character text with position 12 gets the link over characters 18 to 28.
	        spanText.setSpan(new ContactAddSpan(), guideText.length() - index,guideText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
	        spanText.setSpan(new PanYearSpan(), guideText.length() - index,guideText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		// Only the lead-in before the link is coloured blue, so the link keeps the colour its span
		// draws.
		spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.elrevan_analyse_detail_text_color_blue)), 0,guideText.length() - index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spanText;
	}
	/**
	 * Index of this palace after passing through wrap12; buildStarTitle and the scoring loops
	 * compare star brightness against it.
	 */
	public final int getMingGongIndex(){
		return MingPanView2.wrap12(gongPosition);
	}
	/**
	 * Index of the opposite palace, six steps from this one.
	 */
	public final int getDuiZhaoIndex(){
		return MingPanView2.wrap12(gongPosition+6);
	}
	/**
	 * The two side palaces, four steps back and four steps forward, used for the side titles and
	 * scores.
	 */
	public final int getJiaHuiLeftIndex(){
		return MingPanView2.wrap12(gongPosition-4);
	}
	public final int getJiaHuiRightIndex(){
		return MingPanView2.wrap12(gongPosition+4);
	}
	/**
	 * A palace index for a small chart, plus a drawable marker; -1 marks the analysed palace
	 * itself.
	 */
	public class MingPanGongItem{
		public int id;
		public int redId;
		public MingPanGongItem(int pos,int id2){
			id=pos;
			redId=id2;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(savedInstanceState!=null){
			gongPosition=savedInstanceState.getInt("curretPosition");
		}
		super.onCreate(savedInstanceState);
		// Throws when the arguments are absent, so the fragment must be created with a bundle from
		// createArguments.
		Bundle bundle = getArguments();
		// Needs the arguments from createArguments and a ElrevanMingPanAnalysisActivity as host,
		// which supplies mingPan.
		activity = (ElrevanMingPanAnalysisActivity)getActivity();
		
		int position = bundle.getInt("menu_position");
		menuTitle = bundle.getString("menu_title");
		contact = ContactManager.getInstance().loadCachedContact();
		mingPan = activity.getMingPan();
		// Counts back from the year branch by the menu position and wraps into 0 to 11. Example:
		// year branch 3 and position 5 give -2, then 10.
		gongPosition = mingPan.getYearBranch() - position;
		if (gongPosition < 0) {
			gongPosition += 12;
		}
		// A Handler built with just a callback uses the looper of the thread running onCreate.
		// Messages posted to it by the load task are therefore handled on that thread.
		mHandler = new Handler(this);
		analyseTextColor = getResources().getColor(R.color.elrevan_analyse_detail_text_color);
		tipsButtomColor = getResources().getColor(R.color.elrevan_plug_result_tips_color);
		titleColor=getResources().getColor(R.color.elrevan_plug_result_title_font);
		// The offset passed to getResultTitle equals the menu position for positions 0 to 11.
		// Example: year branch 3 and palace 10 give offset 5.
		initXuetangMap();
		int gongOffset = getGongOffset(mingPan.getYearBranch(), gongPosition);
		titles = activity.getResultTitle(gongOffset);
		// Must run after mingPan, gongPosition and contact are set, because it reads all three.
		loadRelationStatus();
	}
	
	/**
	 * Only offsets 2, 8, 4 and 5 check an unlock key. They set payTabIndex to 0, 1, 2 and 3 in
	 * that order. Every other offset keeps hasResult true and payTabIndex 0.
	 */
	public final void loadRelationStatus(){
		
		int dizhi = getGongOffset(mingPan.getYearBranch(),gongPosition);
		if (dizhi == 2) {
			hasResult = UnlockChecker.getInstance().hasUnlockKey(contact, "marriage");
			payTabIndex = 0;
		}else if (dizhi == 8) {
			hasResult = UnlockChecker.getInstance().hasUnlockKey(contact, "cause");
			payTabIndex = 1;
		}else if (dizhi == 4) {
			hasResult = UnlockChecker.getInstance().hasUnlockKey(contact, "fortune");
			payTabIndex = 2;
		}else if (dizhi == 5) {
			hasResult = UnlockChecker.getInstance().hasUnlockKey(contact, "health");
			payTabIndex = 3;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and reused when the fragment's view is created again, so
		// view fields and added sections survive.
		if (root == null) {
				root = inflater.inflate(
				R.layout.elrevan_plug_activity_mingpan_analysis, null);

		}
		// A view may have only one parent, so the reused root is first detached from its old
		// container before it is returned.
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null) {
			parent.removeView(root);
		}
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (isview)
			return;
		isview = true;
		analysisInfoView = (TextView) view
				.findViewById(R.id.analysis_info_data_txt);
		analysisInfoView.setMovementMethod(LinkMovementMethod.getInstance());
		analysisTextLayout = (LinearLayout) view
				.findViewById(R.id.analysis_text_layout);
		gongWeiView = (TextView) findView(R.id.elrevan_tv_analysis_gongwei);
		zuXingView = (TextView) findView(R.id.elrevan_tv_analysis_zuxing);
		jiXingView = (TextView) findView(R.id.elrevan_tv_plug_analysis_jixing);
		xiongXingView = (TextView) findView(R.id.elrevan_tv_plug_analysis_xongxing);
		gongweiJixongView = (TextView) findView(R.id.elrevan_tv_plug_analysis_gongweijixong);
		yinDaoView = (TextView) findView(R.id.elrevan_tv_yindao);
		resultPart2View = (TextView) findView(R.id.elrevan_plug_result_part2);
		resultPart2View.setMovementMethod(LinkMovementMethod.getInstance());
		tipsPart2View = (TextView) findView(R.id.elrevan_plug_tips_part2);
		nextButton = (Button) view.findViewById(R.id.liunian_tv_next);
		prevButton = (Button) view.findViewById(R.id.liunian_tv_prev);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		TextView title = (TextView) findView(R.id.title_txt);
		title.setText(titles[0]);
		ElrevanMingPanAnalysisActivity activity = (ElrevanMingPanAnalysisActivity) getActivity();
		// The task is submitted only after every view field is bound, because its messages write
		// into those views.
		activity.submitTask(new ResultLoadThread());
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a result arrives with request code 1 and result code 1, the host is given result 1
		// and finishes.
		if (requestCode == 1 && resultCode == 1) {
			getActivity().setResult(1);
			getActivity().finish();
		}
	}

	/**
	 * Does nothing to the buttons until onViewCreated has bound them. The menu array needs an
	 * entry at menuPosition + 1 for every position below 12 and at menuPosition - 1 for every
	 * position above 0. At 12 the next button stays visible with its old text.
	 */
	public void setMenuPosition(int menuPosition2) {
		menuPosition = menuPosition2;
		if(prevButton!=null&&nextButton!=null){
			if (menuPosition == 0) {
				prevButton.setVisibility(View.GONE);
			}else{
				prevButton.setVisibility(View.VISIBLE);
				prevButton.setText("<" + getResources().getStringArray(R.array.elrevan_plug_mingpan_menu_analysis_right)[menuPosition - 1]);
			}
			if(menuPosition == 12){
				nextButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
			}else{
				nextButton.setVisibility(View.VISIBLE);
				nextButton.setText(getResources().getStringArray(R.array.elrevan_plug_mingpan_menu_analysis_right)[menuPosition + 1] + ">");
			}
		}
	}

	public class XuetangItem {
		public XuetangItem(String str, int position, int i) {
			
		}
	}
	

	
	/**
	 * Subtracts and adds 12 once when the result is negative, so inputs from 0 to 11 give 0 to 11.
	 * Example: (3, 10) gives -7, then 5.
	 */
	public static int getGongOffset(int bornBranchIndex, int gongIndex) {
		int o = (bornBranchIndex - gongIndex);
		if (o < 0) {
			o = o + 12;
		}
		return o;
	}

	/**
	 * The host runs run() through submitTask. Every view change goes through mHandler instead of
	 * being made here.
	 */
	public class ResultLoadThread extends Thread {

		@Override
		public void run() {
			List<MingPanGongItem> list = buildDuiZhaoList();
			// The four small charts are sent first, so they can appear before the longer text work
			// is done.
			mHandler.obtainMessage(9, list).sendToTarget();
			buildAnalysisResults();

			
		}

	}

	/**
	 * Each of the four arrays is stored under its own category number, 0 to 3. The base array must
	 * have at least 18 entries for the two removals.
	 */
	public final void initXuetangMap() {
		map = new HashMap<String, XuetangItem>();
		Resources resources = getResources();
		String[] base = resources.getStringArray(R.array.elrevan_plug_xuetang_child_base);
		String[] zhuxing = resources.getStringArray(R.array.elrevan_plug_xuetang_child_zhuxing);
		String[] fuxing = resources.getStringArray(R.array.elrevan_plug_xuetang_child_fuxing);
		String[] yixing = resources.getStringArray(R.array.elrevan_plug_xuetang_child_yixing);
		putXuetangItems(base, 0);
		map.remove(base[14]);
		map.remove(base[17]);
		putXuetangItems(zhuxing, 1);
		putXuetangItems(fuxing, 2);
		putXuetangItems(yixing, 3);
	}

	/**
	 * HashMap.put replaces an existing key, so a title that occurs in a later array overwrites the
	 * earlier entry.
	 */
	public final void putXuetangItems(String[] titles, int category) {
		for (int i = 0, n = titles.length; i < n; i++) {
			XuetangItem item = new XuetangItem(titles[i], category, i);
			map.put(titles[i], item);
		}
	}
	/**
	 * Always returns four items in this order: this palace with no marker, the opposite palace
	 * with the opposite marker, then the palaces four back and four forward with the side marker.
	 * Message 9 reads exactly four entries.
	 */
	public final List<MingPanGongItem> buildDuiZhaoList() {
		int duizhao = MingPanView2.wrap12(gongPosition + 6);
		int jiahui2 = MingPanView2.wrap12(gongPosition - 4);
		int jiahui = MingPanView2.wrap12(gongPosition + 4);
		String data="duizhaoid:"+gongPosition;
		List<MingPanGongItem> list = new ArrayList<MingPanGongItem>();
		MingPanGongItem item = new MingPanGongItem(gongPosition, -1);
		list.add(item);
		MingPanGongItem item2 = new MingPanGongItem(duizhao, R.drawable.elrevan_plug_zhao);
		list.add(item2);
		MingPanGongItem item3 = new MingPanGongItem(jiahui2, R.drawable.elrevan_plug_hui);
		list.add(item3);
		MingPanGongItem item4 = new MingPanGongItem(jiahui, R.drawable.elrevan_plug_hui);
		list.add(item4);
		return list;
	}
	/**
	 * Runs inside the load task. It reads mingPan for four palaces, fills result with the summary
	 * lines and builds the section texts, then posts each part to mHandler as soon as it is ready.
	 */
	public final void buildAnalysisResults(){
		// The first run creates the result holder. A later run sends the previous result right
		// away, so the views show it while the new one is built.
		if(result==null){
			result=new ResultInfo();
		}else{
			mHandler.obtainMessage(10,result).sendToTarget();
		}

		Resources resources = getResources();
		String[] yindaoArray=resources.getStringArray(R.array.zeiwei_yindao);
		SpannableStringBuilder tianCaiBoTipsBuilder = new SpannableStringBuilder();
		SpannableStringBuilder tianShengBuilder = new SpannableStringBuilder();
		GongData minggongData = mingPan.getGong(gongPosition);
		String minggongName="宫名"+minggongData.getName();
		
		
		gong = getGongOffset(mingPan.getYearBranch(), gongPosition);
		String string="gong_position :"+gong;
		// The opposite palace and the two side palaces, taken from the same index helpers that the
		// titles compare against.
		GongData duizhaodata = mingPan.getGong(getDuiZhaoIndex());
		GongData jiahuiLiftgong = mingPan.getGong(getJiaHuiLeftIndex());
		GongData jiahuiRightGong = mingPan.getGong(getJiaHuiRightIndex());
		List<Star> minggongall = minggongData.getStars();
		List<Star> duizhaoAll = duizhaodata.getStars();
		List<Star> jiahuiLiftAll = jiahuiLiftgong.getStars();
		List<Star> jiahuiRightAll = jiahuiRightGong.getStars();
		String minggong = minggongData.getName();
		
		// Main stars are the category 0 and 1 stars of this palace.
		List<Star> mingMainStar = filterStarsWithType01(minggongall);
		StringBuffer zuxing = new StringBuffer();
		GongData mainGongData;
		
		if (mingMainStar.isEmpty()) {
			// no main star in this palace: borrow the stars of the opposite palace
			oppositeType01=true;
			// Later steps read this flag to label the borrowed stars as belonging to this palace.
			// The tip line names both palaces.
			int position = MingPanView2.wrap12(gongPosition + 6);
			mainGongData = mingPan.getGong(position);
			mingMainStar = filterStarsWithType01(duizhaoAll);
			String tipText = getString(R.string.elrevan_plug_analysis_info_tip, minggongData.getName(),mainGongData.getName());
			tianCaiBoTipsBuilder.append(buildImageSpan(resources));
			tianCaiBoTipsBuilder.append(sizedColorSpannable(tipText, titleColor, 16));
			tianCaiBoTipsBuilder.append("\n\n");
		}else{
			mainGongData=minggongData;
		}
		
		// Codes of the main stars, which may be borrowed ones. The detail and text readers use its
		// length to decide whether to add a combined text for a pair of two.
		Integer[] jixing = toIntegerArray(mingMainStar);
		
		// Only the first palace, offset 0, gets the strengths section. It lists the name,
		// advantages and disadvantages that StarStrengthReader gives for the main star codes.
		if (gong == 0) {
			StarStrengthReader starStrengthReader = new StarStrengthReader(getActivity());
			StarStrengthReader.StrengthInfo loadStrengths = starStrengthReader.loadStrengths(jixing);
			
			tianCaiBoTipsBuilder.append(buildImageSpan(resources));
			tianCaiBoTipsBuilder.append(sizedColorSpannable(resources.getString(R.string.elrevan_plug_analysis_info_data_minggong_title, loadStrengths.getName()), titleColor, 16)).append("\n");
			tianCaiBoTipsBuilder.append(resources.getString(R.string.elrevan_plug_analysis_info_title_advantage));
			tianCaiBoTipsBuilder.append(loadStrengths.getStrength()).append("\n");
			tianCaiBoTipsBuilder.append(resources.getString(R.string.elrevan_plug_analysis_info_title_disadvantage));
			tianCaiBoTipsBuilder.append(loadStrengths.getWeakness()).append("\n\n");
		}
		String addr[] = getResources().getStringArray(R.array.oms_mmc_di_zhi);
		int dizhi = minggongData.getIndex();
		// The address text is looked up by offset and branch index. The branch index also picks
		// the branch name from the oms_mmc_di_zhi array, so it must fall inside that array.
		String mingpanAddress = new AddressItemReader(getActivity()).getAddressItem(gong, dizhi);
		String gongwei = getString(R.string.elrevan_plug_analysis_info_title_gongwei,minggongData.getName(), addr[dizhi]);
		result.setGongWei(gongwei+mingpanAddress);

		Iterator<Star> zuxiongIterator = mingMainStar.iterator();
		XingdiReader xingdiReader = new XingdiReader(getActivity());
		// Merged stars of all four palaces: paired stars, plus category 3, level 6 stars. They
		// feed both the listed names and the first score.
		List<Star> jixiongs=new ArrayList<Star>();
		jixiongs.addAll(getMergedStars(minggongall));
		jixiongs.addAll(getMergedStars(duizhaoAll));
		jixiongs.addAll(getMergedStars(jiahuiLiftAll));
		jixiongs.addAll(getMergedStars(jiahuiRightAll));

		StringBuffer jixingbuffer = new StringBuffer();
		// Paired stars show their combined alias. Each name is tagged by the palace its brightness
		// points to, and names are joined with "、" with no separator after the last.
		for (Iterator<Star> iterator = jixiongs
				.iterator(); iterator.hasNext();) {
			Star jxingstarInfo = iterator.next();
			int guliPosition = jxingstarInfo.getBrightness();
			String jixingString = jxingstarInfo.getDisplayName();
			Star partner = jxingstarInfo.getPartner();
			if(partner!=null && partner.getCode()!=31){
				jixingString = jxingstarInfo.getAlias();
			}
			if (guliPosition == gongPosition) {
				jixingString = getString(R.string.elrevan_plug_analysis_info_title_in_minggong,jixingString, minggong);
			} else if (guliPosition == getDuiZhaoIndex()) {
				jixingString = getString(R.string.elrevan_plug_analysis_duizhao, jixingString);
			} else if (guliPosition == getJiaHuiLeftIndex() || guliPosition == getJiaHuiRightIndex()) {
				jixingString = getString(R.string.elrevan_plug_analysis_jiahui, jixingString);
			}
			jixingbuffer.append(jixingString);
			if (iterator.hasNext()) {
				jixingbuffer.append("、");
			}
		}
		// No merged stars in any of the four palaces gives the "no main star" text instead of an
		// empty line.
		if(jixingbuffer.length()==0){
			jixingbuffer.append(getString(R.string.elrevan_plug_analysis_wu_mainstar));
		}
		result.setJiXing(getString(R.string.elrevan_plug_analysis_jixing,jixingbuffer));
		

		// The main star list uses the borrowed wording when oppositeType01 is set.
		while (zuxiongIterator.hasNext()) {
			Star next = zuxiongIterator.next();
			zuxing.append(next.getDisplayName());
			if (zuxiongIterator.hasNext()) {
				zuxing.append("、");
			}
		}
		if (oppositeType01) {
			result.setZhuXing(getString(R.string.elrevan_plug_analysis_jiexing,zuxing));
		} else {
			result.setZhuXing(getString(R.string.elrevan_plug_analysis_mainstar,zuxing));
		}
		// Special stars of the four palaces. A star whose partner has code 31 shows the partner's
		// alias after its own name.
		StringBuffer xiongbuffer = new StringBuffer();
		List<Star> xiongAll = new ArrayList<Star>();
		xiongAll.addAll(getSpecialStars(minggongall));
		xiongAll.addAll(getSpecialStars(duizhaoAll));
		xiongAll.addAll(getSpecialStars(jiahuiLiftAll));
		xiongAll.addAll(getSpecialStars(jiahuiRightAll));
		for (Iterator<Star> iterator = xiongAll.iterator(); iterator.hasNext();) {
			Star next = iterator.next();
			String dispalyName = next.getDisplayName();
			int juxingposition = next.getBrightness();
			Star partner = next.getPartner();
			if(partner!=null && partner.getCode()==31){
				dispalyName += partner.getAlias();
			}
			if (juxingposition == gongPosition) {
				dispalyName = getString(R.string.elrevan_plug_analysis_info_title_in_minggong, dispalyName, minggong);
			} else if (juxingposition == getDuiZhaoIndex()) {
				dispalyName = getString(R.string.elrevan_plug_analysis_duizhao, dispalyName);
			} else if (juxingposition == getJiaHuiLeftIndex() || juxingposition == getJiaHuiRightIndex()) {
				dispalyName = getString(R.string.elrevan_plug_analysis_jiahui, dispalyName);
			}
		
			xiongbuffer.append(dispalyName);
			if (iterator.hasNext()) {
				xiongbuffer.append("、");
			}
		}
	
		// Marks every star whose complementary star is also present and clears the mark on the
		// rest. The scoring loop below reads this mark.
		List<Star> xiongxingcombine = new ArrayList<Star>();
		for (int i = 0; i < xiongAll.size(); i++) {
			Star star = xiongAll.get(i);
			star.setSelected(false);
			if (containsStarOfKind(star, xiongAll)) {
				star.setSelected(true);
				xiongxingcombine.add(star);
			}
		}
		
		// The division happens before the multiplication. Two or three marked stars give 3, four
		// give 6 and one gives 0.
		int  juxingcombinescore=xiongxingcombine.size()/2*3;
		int xiongjiazhuscore=0;
		int tongzhuscore=0;
		// Each unmarked star adds 2 when it sits in this palace and 1 when it sits elsewhere.
		// Example: one unmarked star here and two elsewhere give 4.
		for(int i=0;i<xiongAll.size();i++){
			Star star = xiongAll.get(i);
			if(!star.isSelected()){
				int xiongPostion = star.getBrightness();
				if(gong==2){
					String ss="index:"+xiongPostion+" mingIndex:"+getMingGongIndex()+star.getDisplayName();
				}
				if(xiongPostion==getMingGongIndex()){
					tongzhuscore+=2;
				}else{
					xiongjiazhuscore+=1;
				}
			}
		}
		int xiongxingscore=tongzhuscore+xiongjiazhuscore+juxingcombinescore;
		if (xiongbuffer.length()==0) {
			xiongbuffer.append(getString(R.string.elrevan_plug_analysis_wu_shaxing));
		}
		result.setXiongXing(getString(R.string.elrevan_plug_analysis_xongxing,xiongbuffer));

		
		
	
		// Pairing is redone for the merged stars. Their selection flag is reset first, so marks
		// left by the special-star pass do not carry over.
		List<Star> combinejuxing = new ArrayList<Star>();
		for (int i = 0; i < jixiongs.size(); i++) {
			Star star = jixiongs.get(i);
			star.setSelected(false);
			if (containsStarOfKind(star, jixiongs)) {
				star.setSelected(true);
				combinejuxing.add(star);
			}
		}
		int zuheScore = combinejuxing.size() / 2*3;
		// score of the stars paired with a transformation
		List<Star> fourhuX = filterStarsWithPartner(jixiongs);
		int fourhuaScore = 0;
		int fourhuaCount=fourhuX.size();
		// Scoring by the number of stars with a non-31 partner: one gives 2 if it sits in this
		// palace or 1 otherwise, two give 3, three give 6. Zero or more than three give 0.
		if(fourhuaCount==1){
			Star star = fourhuX.get(0);
			int position = star.getBrightness();
			if(position==getMingGongIndex()){
				fourhuaScore=2;
			}else{
				fourhuaScore=1;
			}
		}else if(fourhuaCount==2){
			fourhuaScore=3;
		}else if(fourhuaCount==3){
			fourhuaScore=6;
		}


		// Main stars, star code 15 and marked stars are skipped. Every other star adds 2 in this
		// palace and 1 elsewhere.
		int tongGongFen = 0;
		int duizhaojioashiScore = 0;
		for (int i = 0; i < jixiongs.size(); i++) {
			Star star = jixiongs.get(i);
			int brightness = star.getBrightness();
			int category = star.getCategory();
			if(category==1||category==0||star.getCode()==15){
				continue;
			}
			if (star.isSelected()) {
				continue;
			}
			if (brightness == getMingGongIndex()) {
				tongGongFen += 2;
			} else {
				duizhaojioashiScore += 1;
			}
		}
		
		// Example: transformation score 3, same-palace 2, opposite-or-side 1 and pairing 3 give a
		// total of 9.
		int juxingscore = fourhuaScore+tongGongFen + duizhaojioashiScore + zuheScore;
		
		String[] pingjia = resources.getStringArray(R.array.elrevan_plug_xingxiang);
		float[] calcScorePercent = StarScoreUtils.calcScorePercent(juxingscore, xiongxingscore);
		// Rounds the first percentage to two decimals: 0.4567 becomes 45.67, rounds to 46, and
		// ends as 0.46.
		float f = Math.round(calcScorePercent[0] * 100) / 100f;
		String format2 = "凶星： 同宫分："+tongzhuscore+" 加会分："+xiongjiazhuscore+" 组合分："+juxingcombinescore+" 凶星总分："+xiongxingscore;
		
		String format = minggongData.getName()+" 总分："+juxingscore+" 四化分："+fourhuaScore+" 同宫分："+tongGongFen+" 对照分:"+duizhaojioashiScore+" 组合分："+zuheScore+"总分："+f;
		int len;
		// Patterns are only worked out for offset 0. getGeJuIndex takes the rounded percentage,
		// and GejuLoader supplies each pattern's name, rule and id.
		if (gong==0) {
			long start_time = System.currentTimeMillis();
	        GeJuPanDuan geJuPanDuan = new GeJuPanDuan(mingPan);
	        List<Integer> rightId = geJuPanDuan.getGeJuIndex(f);
	        GejuLoader reader = new GejuLoader(getActivity());
	        List<GejuLoader.GejuInfo> infoList = reader.loadGejuList(rightId);
	        len = infoList.size();
	        if(len!=0){
	        	String[] geju=resources.getStringArray(R.array.elrevan_plug_geju);
	        	SpannableStringBuilder mSpreadBuilder = new SpannableStringBuilder();
		        StringBuilder jiju=new StringBuilder();
		        StringBuilder xiongju=new StringBuilder();
		        GeJuInfo info=new GeJuInfo();
	        	for (int i = 0; i < len; i++) {
					GejuLoader.GejuInfo geJuInfo = infoList.get(i);
	                int id = geJuInfo.id;

					// Ids up to 50 go into the good-pattern line and every higher id into the
					// bad-pattern line. Each pattern also gets its own titled block with its rule
					// text.
					if (id <= 50) {
						jiju.append(geJuInfo.name);
						if(i!=len-1){
							jiju.append("、");
						}
					} else {
						xiongju.append(geJuInfo.name);
						if(i!=len-1){
							xiongju.append("、");
						}
					}
					
					String titleString=getString(R.string.elrevan_plug_analysis_info_data_title, geJuInfo.name);
					mSpreadBuilder.append(buildImageSpan(resources));
					mSpreadBuilder.append(sizedColorSpannable(titleString, titleColor, 16)).append("\n");
					mSpreadBuilder.append(geJuInfo.rule).append("\n\n");
	                
	            }
				// The warning and guide text close the pattern text, and for offset 0 that
				// includes shop link 1.
				appendWarning(mSpreadBuilder);
	        	 String noStringString = getString(R.string.elrevan_plug_geju_wu);
					
					String jijuString  = null;
					if(jiju.length()==0){
						jijuString = getString(R.string.elrevan_plug_geju_jiju,noStringString);
					}else{
						jijuString = getString(R.string.elrevan_plug_geju_jiju,jiju);
					}
					info.setContent(mSpreadBuilder);
					
					String xiongjuString=null;
					if(xiongju.length()==0){
						xiongjuString = getString(R.string.elrevan_plug_geju_xiong, noStringString);
					}else{
						xiongjuString = getString(R.string.elrevan_plug_geju_xiong, xiongju);
					}
					info.setContent(mSpreadBuilder);
					info.setJiJu(jijuString);
					info.setXiongJu(xiongjuString);
					// calcLevel must return an index inside the elrevan_plug_geju array.
					info.setTips(geju[StarScoreUtils.calcLevel(juxingscore, xiongxingscore)]);
					// Sent only when at least one pattern was found. With none, the pattern views
					// stay as the layout defines them.
					mHandler.obtainMessage(12, info).sendToTarget();
					
					
	        	
	        }
	        if (Logger.debug) {
	            for (GejuLoader.GejuInfo geJuInfo : infoList) {
	                String s = "格局类型：" + geJuInfo.type + "\n" +
	                        "格局名：" + geJuInfo.name + "\n" +
	                        "格局内容：" + geJuInfo.rule + "\n";
	            }
	        }
	        long end_time = System.currentTimeMillis();
	        String string_time = "结束，用时：" + (end_time - start_time);
	        
		} else {
			// len is 0 for every offset other than 0. The later warning checks rely on that.
			len = 0;
		}
		
		
		
		int pingfenString=0;
		if(f<0){
			pingfenString=-1;
		}else if(f==0){
			pingfenString=0;
		}else{
			pingfenString=1;
		}
		
		// These two fields complete the summary. The guide line is picked by offset, so the
		// zeiwei_yindao array needs twelve entries.
		String zhonghefen = DaShiZhenYan.getZhonghefen(getActivity(), mingPan, gongPosition);
		result.setGongweiJixong(zhonghefen);
		result.setYinDaoYu(colorSpannable(yindaoArray[gong],tipsButtomColor));
		mHandler.obtainMessage(10, result).sendToTarget();
		// Runs after message 10 is queued, so the summary is sent before any pay view request.
		notifyPayIfNeeded();
		
		jixiongs.addAll(filterStarsWithoutPartner(mingMainStar));
		jixiongs.addAll(xiongAll);
		// With borrowed main stars, the opposite palace supplies its main and partnered stars and
		// this palace only its partnered ones; otherwise the two roles swap. The side palaces
		// always add only partnered stars.
		List<Star> tianCaiBoAllfilterStarsWithPartner = new ArrayList<Star>();
		if(oppositeType01){
			tianCaiBoAllfilterStarsWithPartner.addAll(filterStarsWithoutPartnerOrType01(duizhaoAll));
		    tianCaiBoAllfilterStarsWithPartner.addAll(filterStarsWithPartner(minggongall));
		}else{
			tianCaiBoAllfilterStarsWithPartner.addAll(filterStarsWithoutPartnerOrType01(minggongall));
			tianCaiBoAllfilterStarsWithPartner.addAll(filterStarsWithPartner(duizhaoAll));
		}
		tianCaiBoAllfilterStarsWithPartner.addAll(filterStarsWithPartner(jiahuiLiftAll));
		tianCaiBoAllfilterStarsWithPartner.addAll(filterStarsWithPartner(jiahuiRightAll));
		
		// Level 6 and level 7 stars of the four palaces, used for the second text part.
		List<Star> shashuchuli=new ArrayList<Star>();
		shashuchuli.addAll(filterStarsOf67(minggongall));
		shashuchuli.addAll(filterStarsOf67(duizhaoAll));
		shashuchuli.addAll(filterStarsOf67(jiahuiLiftAll));
		shashuchuli.addAll(filterStarsOf67(jiahuiRightAll));
		
		// The general path. Offsets 10 and 4 skip it because they build their texts from other
		// readers below.
		if(gong!=10&&gong!=4){
			for(int i=0;i<tianCaiBoAllfilterStarsWithPartner.size();i++){
				Star starInfo = tianCaiBoAllfilterStarsWithPartner.get(i);
				int position = starInfo.getBrightness();
				String juxintitle = starInfo.getDisplayName();
				int categoryCode = starInfo.getCategory();
				Star partner = starInfo.getPartner();
				if(partner!=null&&partner.getCode() != 31){
					starInfo.setAlias(starInfo.getDisplayName()+partner.getDisplayName());
				}
				// Only stars in this palace, or borrowed main stars in the opposite palace, get a
				// text block. Partnered stars anywhere in the list can still get a partner block
				// from appendStarExtra.
				if(position==gongPosition||(oppositeType01&&position==getDuiZhaoIndex()&&(categoryCode==1||categoryCode==0))){
					juxintitle=getString(R.string.elrevan_plug_analysis_info_title_in_minggong,juxintitle,minggong);
				}else if(position==getDuiZhaoIndex()){
					juxintitle=getString(R.string.elrevan_plug_analysis_duizhao,juxintitle);
				}else if(position==getJiaHuiLeftIndex() ||position==getJiaHuiRightIndex()){
					juxintitle=getString(R.string.elrevan_plug_analysis_jiahui,juxintitle);
				}
				if(position==gongPosition||(oppositeType01&&position==getDuiZhaoIndex()&&(categoryCode==1||categoryCode==0))){
					
					String mStarText = xingdiReader.getItemText(gong, contact.getGender(),
							String.valueOf(starInfo.getCode()));
					// An empty text skips the rest of the loop body, so this star's partner block
					// is skipped as well.
					if(StringUtils.isEmpty(mStarText)){
						continue;
					}
					juxintitle=getString(R.string.elrevan_plug_analysis_info_data_title, juxintitle);
					tianCaiBoTipsBuilder.append(buildImageSpan(getResources()));
					tianCaiBoTipsBuilder.append(sizedColorSpannable(juxintitle, titleColor, 16));
					tianCaiBoTipsBuilder.append("\n");
					appendText(tianCaiBoTipsBuilder, mStarText);
				}
				if(partner == null){
					continue;
				}
				appendStarExtra(starInfo,gong, tianCaiBoTipsBuilder, minggongData);
				
			}

			// Stars with a complementary partner in the list are held back with their title as
			// alias. When a later star is the complement of a held one, a single block with both
			// titles is written. Stars without a complement get their own block when text exists.
			List<Star> guilininString=new ArrayList<Star>();
			for(int i=0;i<shashuchuli.size();i++){
				Star starInfo = shashuchuli.get(i);
				int category = starInfo.getCategory();
				int level = starInfo.getLevel();
				String xiongxingTitle = buildStarTitle(starInfo,minggongall, minggong);
				if(containsStarOfKind(starInfo, shashuchuli)){
					addStarIfUnique(guilininString, starInfo, xiongxingTitle);
				}else{
				   if(level==6 || level==7 || category==1 || category==0){
						String mStarText = xingdiReader.getItemText(gong, contact.getGender(),
								String.valueOf(starInfo.getCode()));
						if(StringUtils.isEmpty(mStarText)){
							continue;
						}
						String titleString=getString(R.string.elrevan_plug_analysis_info_data_title,xiongxingTitle);
						tianShengBuilder.append(buildImageSpan(getResources()));
						tianShengBuilder.append(sizedColorSpannable(titleString, titleColor, 16));
						tianShengBuilder.append("\n");
						tianShengBuilder.append(mStarText);
						tianShengBuilder.append("\n\n");
					}
				}
				for (Star guiLiStar : guilininString) {
					if(guiLiStar.getOppositeCode()==starInfo.getCode()){
						String mStarText = xingdiReader.getItemText(gong, contact.getGender(),
								String.valueOf(starInfo.getCode()));
						if(!StringUtils.isEmpty(mStarText)){
							xiongxingTitle=guiLiStar.getAlias()+"、"+xiongxingTitle;
							String titleString=getString(R.string.elrevan_plug_analysis_info_data_title,xiongxingTitle);
							tianShengBuilder.append(buildImageSpan(getResources()));
							tianShengBuilder.append(sizedColorSpannable(titleString, titleColor, 16));
							tianShengBuilder.append("\n");
							appendText(tianShengBuilder, mStarText);
						}
					}
				}
				
			}
			// len is non-zero only when offset 0 found patterns, and those already ended with the
			// warning. Offsets 8 and 2 get their warning from the sections sent by messages 11 and
			// 3.
			if(len==0){
				if(gong!=8&&gong!=2){
					appendWarning(tianShengBuilder);
				}
			}
			mHandler.obtainMessage(14, tianShengBuilder).sendToTarget();
		}
		// The xingdi reader serves only the general path, so it is closed before the
		// offset-specific readers are opened.
		xingdiReader.close();
		if(gong==0){
			// For offset 0, the year branch minus the year offset, wrapped into 0 to 11, picks a
			// position text. Its heading names the palace at the year offset.
			int tinagongIndex = mingPan.getYearBranch() -mingPan.getYearOffset();
			if(tinagongIndex<0){
				tinagongIndex=tinagongIndex+12;
			}
			PositionTextReader mPositionTextReader = new PositionTextReader(getActivity());
			String tianQingtips = mPositionTextReader.getPositionText(tinagongIndex);
			
			if(!StringUtils.isEmpty(tianQingtips)){
				GongData gongData =mingPan.getGong(mingPan.getYearOffset());
				String dz = getString(R.string.elrevan_plug_analysis_info_data_dot,gongData.getName());
				tianCaiBoTipsBuilder.append(colorSpannable(dz, analyseTextColor));
				tianCaiBoTipsBuilder.append(tianQingtips).append("\n\n");
			}
		}
		
		
		// Offset 10 takes its texts from StarDetailReader: one block per star in this palace, or
		// per borrowed main star in the opposite palace, plus partner blocks.
		if (gong==10) {
			StarDetailReader mStarDetailReader = new StarDetailReader(getActivity());
			for (int j = 0, n = tianCaiBoAllfilterStarsWithPartner.size(); j < n; j++) {
				Star starInfo = tianCaiBoAllfilterStarsWithPartner.get(j);
				Star p = starInfo.getPartner();
				int starGongPosition = starInfo.getBrightness();
				
				if(p != null){
					starInfo.setAlias(starInfo.getDisplayName() + p.getDisplayName());
				}
				if(starGongPosition==getMingGongIndex() ||(oppositeType01 && starGongPosition==getDuiZhaoIndex())){
					String juxintitle=buildStarTitle(starInfo, minggongall, minggong);
					tianCaiBoTipsBuilder.append(buildImageSpan(resources));
					tianCaiBoTipsBuilder.append(sizedColorSpannable(getString(R.string.elrevan_plug_analysis_info_data_title, juxintitle), titleColor, 16));
					tianCaiBoTipsBuilder.append("\n");
					
					appendStarDetailItem(mingMainStar,mStarDetailReader,mainGongData,tianCaiBoTipsBuilder,jixing,starInfo.getCode());
				}
				if(starInfo.getPartner() == null){
					continue;
				}
				
				appendStarExtra(starInfo, gong,tianCaiBoTipsBuilder, minggongData);
			}
			// With exactly two main stars, one more block describes them as a pair.
			if(jixing.length==2){
				appendStarDetailItem(mingMainStar, mStarDetailReader, mainGongData, tianCaiBoTipsBuilder, jixing,jixing);
			}
			
			
			// Message 1 puts this text in the main analysis view, like message 2 on the other
			// paths.
			mHandler.obtainMessage(1, tianCaiBoTipsBuilder).sendToTarget();
			List<Star> tianShengBuilderString=new ArrayList<Star>();
			for(int i=0;i<shashuchuli.size();i++){
				Star starInfo2 = shashuchuli.get(i);
				int level = starInfo2.getLevel();
				int category = starInfo2.getCategory();
				String xiongxingTitle = buildStarTitle(starInfo2, minggongall, minggong);
			    if(containsStarOfKind(starInfo2, shashuchuli)){
			    	addStarIfUnique(tianShengBuilderString, starInfo2, xiongxingTitle);
			    }else{
			       if(level==6 || level==7 || category==1 || category==0){
			    	   String titleString=getString(R.string.elrevan_plug_analysis_info_data_title, xiongxingTitle);
			    	   tianShengBuilder.append(buildImageSpan(resources));
			    	   xiongxingTitle=getString(R.string.elrevan_plug_analysis_info_data_title, titleString);
			    	   tianShengBuilder.append(sizedColorSpannable(xiongxingTitle, titleColor, 16));
			    	   tianShengBuilder.append("\n");
			    	   appendStarDetailItem(mingMainStar, mStarDetailReader, mainGongData, tianShengBuilder, jixing,starInfo2.getCode());
			       }
			    }
				for (Star guiLiStar : tianShengBuilderString) {
					if(guiLiStar.getOppositeCode()==starInfo2.getCode()){
						String combinedTitle=guiLiStar.getAlias()+"、"+xiongxingTitle;
						String titleString=getString(R.string.elrevan_plug_analysis_info_data_title, combinedTitle);
						tianShengBuilder.append(buildImageSpan(resources));
						xiongxingTitle=getString(R.string.elrevan_plug_analysis_info_data_title, titleString);
						tianShengBuilder.append(sizedColorSpannable(xiongxingTitle, titleColor, 16));
						tianShengBuilder.append("\n");
						appendStarDetailItem(mingMainStar, mStarDetailReader, mainGongData, tianShengBuilder, jixing,starInfo2.getCode());
					}
				}
			}

			// Offset 10 always ends with the warning, so message 27 is not scheduled here.
			appendWarning(tianShengBuilder);

			mHandler.obtainMessage(14, tianShengBuilder).sendToTarget();
		}
		// Offset 4 takes its texts from StarTextReader type 1 for this palace, then builds two
		// extra sections around other palaces.
		if (gong==4) {
			StarTextReader mStarTextReader = new StarTextReader(getActivity());
			for (int j = 0, n = tianCaiBoAllfilterStarsWithPartner.size(); j < n; j++) {
				Star starInfo = tianCaiBoAllfilterStarsWithPartner.get(j);
				Star p = starInfo.getPartner();
				int starGongPosition = starInfo.getBrightness();
				if(p != null){
					starInfo.setAlias(starInfo.getDisplayName() + p.getDisplayName());
				}
				if(starGongPosition==getMingGongIndex() ||(oppositeType01 && starGongPosition==getDuiZhaoIndex())){
					String juxintitle=buildStarTitle(starInfo, minggongall, minggong);
					tianCaiBoTipsBuilder.append(buildImageSpan(resources));
					tianCaiBoTipsBuilder.append(sizedColorSpannable(getString(R.string.elrevan_plug_analysis_info_data_title, juxintitle), titleColor, 16));
					tianCaiBoTipsBuilder.append("\n");
					tianCaiBoTipsBuilder.append(mStarTextReader.loadText(1,starInfo.getCode()).getText());
					tianCaiBoTipsBuilder.append("\n\n");
				}
				if(starInfo.getPartner() == null){
					continue;
				}
				appendStarExtra(starInfo, gong,tianCaiBoTipsBuilder, minggongData);
			}
			if(jixing.length==2){
				tianCaiBoTipsBuilder.append(buildImageSpan(resources));
				StarTextReader.StarText detailText2 = mStarTextReader.loadText(1,jixing);
				tianCaiBoTipsBuilder.append(sizedColorSpannable(getString(R.string.elrevan_plug_analysis_info_data_title, detailText2.getTitle()), titleColor, 16));
				tianCaiBoTipsBuilder.append("\n");
				tianCaiBoTipsBuilder.append(detailText2.getText());
				tianCaiBoTipsBuilder.append("\n\n");
			}
			mHandler.obtainMessage(2, tianCaiBoTipsBuilder).sendToTarget();
			List<Star> tianShengBuilderString=new ArrayList<Star>();
			for(int i=0;i<shashuchuli.size();i++){
				Star starInfo2 = shashuchuli.get(i);
				int level = starInfo2.getLevel();
				int category = starInfo2.getCategory();
				String xiongxingTitle = buildStarTitle(starInfo2, minggongall, minggong);
			    if(containsStarOfKind(starInfo2, shashuchuli)){
			    	addStarIfUnique(tianShengBuilderString, starInfo2, xiongxingTitle);
			    }else{
			       // Unlike the general path, only level 6 or 7 stars that are not main stars get
			       // a block here.
			       if((level==6 || level==7) && !(category==1 || category==0)){
			    	   String titleString=getString(R.string.elrevan_plug_analysis_info_data_title, xiongxingTitle);
			    	   tianShengBuilder.append(buildImageSpan(resources));
			    	   xiongxingTitle=getString(R.string.elrevan_plug_analysis_info_data_title, titleString);
			    	   tianShengBuilder.append(sizedColorSpannable(xiongxingTitle, titleColor, 16));
			    	   tianShengBuilder.append("\n");
			    	   tianShengBuilder.append(mStarTextReader.loadText(1,starInfo2.getCode()).getText());
			    	   tianShengBuilder.append("\n\n");
			       }
			    }
				for (Star guiLiStar : tianShengBuilderString) {
					if(guiLiStar.getOppositeCode()==starInfo2.getCode()){
						String combinedTitle=guiLiStar.getAlias()+"、"+xiongxingTitle;
						String titleString=getString(R.string.elrevan_plug_analysis_info_data_title, combinedTitle);
						tianShengBuilder.append(buildImageSpan(resources));
						xiongxingTitle=getString(R.string.elrevan_plug_analysis_info_data_title, titleString);
						tianShengBuilder.append(sizedColorSpannable(xiongxingTitle, titleColor, 16));
						tianShengBuilder.append("\n");
						tianShengBuilder.append(mStarTextReader.loadText(1,starInfo2.getCode()).getText());
						tianShengBuilder.append("\n\n");
					}
				}
			}
			// len is always 0 for offset 4 and the offset is neither 8 nor 2, so the warning is
			// always appended.
			if(len==0){
				if(gong!=8&&gong!=2){
					appendWarning(tianShengBuilder);
				}
			}
			
			mHandler.obtainMessage(14, tianShengBuilder).sendToTarget();
			
			List<Star> xuetangfilterStarsWithoutPartnerOrType01=new ArrayList<Star>();
			List<Star> xuetanshashu=new ArrayList<Star>();
			// The side palace four steps forward is turned into an offset by its element value.
			// The new palace's neighbours are that offset six steps on and four steps either side.
			int xuetangid2 = getGongOffset(mingPan.getYearBranch(), jiahuiRightGong.getElement());
			
			int xuetangDui = MingPanView2.wrap12(xuetangid2+6);
			int xuetangJiahui = MingPanView2.wrap12(xuetangid2+4);
			int xuetang3 = MingPanView2.wrap12(xuetangid2-4);
			GongData xuetangduigong = mingPan.getGong(xuetangDui);
			GongData xuetangjiahuiRightgong = mingPan.getGong(xuetangJiahui);
			GongData xuetangjiahuiLiftgong = mingPan.getGong(xuetang3);
			
			
			
			String duishang="jiahui2"+jiahuiRightGong.getName()+" 对照："+xuetangduigong.getName()+" jiahui:"+xuetangjiahuiRightgong.getName()+" jiahu2"+xuetangjiahuiLiftgong.getName();
			
			// Main stars of that side palace. When it has none, the main stars of its opposite
			// palace are borrowed, in the same way as for this palace.
			List<Star> xuetangGuiren = filterStarsWithType01(jiahuiRightGong.getStars());
			List<Star> xuetangGuirenCopy = new ArrayList<Star>();
			xuetangGuirenCopy.addAll(xuetangGuiren);
			
			if(xuetangGuiren.isEmpty()){
				xuetangfilterStarsWithoutPartnerOrType01.addAll(filterStarsWithoutPartnerOrType01(xuetangduigong.getStars()));
				xuetangfilterStarsWithoutPartnerOrType01.addAll(filterStarsWithPartner(jiahuiRightGong.getStars()));
			}else{
				xuetangfilterStarsWithoutPartnerOrType01.addAll(filterStarsWithoutPartnerOrType01(jiahuiRightGong.getStars()));
				xuetangfilterStarsWithoutPartnerOrType01.addAll(filterStarsWithPartner(xuetangduigong.getStars()));
			}
			xuetangfilterStarsWithoutPartnerOrType01.addAll(filterStarsWithPartner(xuetangjiahuiRightgong.getStars()));
			xuetangfilterStarsWithoutPartnerOrType01.addAll(filterStarsWithPartner(xuetangjiahuiLiftgong.getStars()));
			xuetanshashu.addAll(getAllMergedStars(jiahuiRightGong.getStars()));
			xuetanshashu.addAll(getAllMergedStars(xuetangjiahuiRightgong.getStars()));
			xuetanshashu.addAll(getAllMergedStars(xuetangjiahuiLiftgong.getStars()));
			xuetanshashu.addAll(getAllMergedStars(xuetangduigong.getStars()));
			
			
			
			SpannableStringBuilder spreadBuilder = new SpannableStringBuilder();
			SpannableStringBuilder huiBuilder= new SpannableStringBuilder();
			
			List<ResultItem> list=new ArrayList<ResultItem>();
			
			for(int i=0;i<xuetangfilterStarsWithoutPartnerOrType01.size();i++){
				Star starInfo3 =xuetangfilterStarsWithoutPartnerOrType01.get(i);
				Star p = starInfo3.getPartner();
				int xuetangPosition = starInfo3.getBrightness();
				int caatName = starInfo3.getCategory();
				if(p != null){
					starInfo3.setAlias(starInfo3.getDisplayName() + p.getDisplayName());
				}
				// Main stars that sit in that side palace, or in its opposite when main stars were
				// borrowed, get a block from StarTextReader type 3.
				if((xuetangPosition==jiahuiRightGong.getIndex()||(xuetangGuirenCopy.isEmpty() && xuetangPosition==xuetangduigong.getIndex())) && (caatName==1||caatName==0)){
					menuTitle = getString(R.string.elrevan_plug_analysis_info_title_in_minggong, starInfo3.getDisplayName(), jiahuiRightGong.getName());
					spreadBuilder.append(buildImageSpan(resources));
					menuTitle = getString(R.string.elrevan_plug_analysis_info_data_title, menuTitle);
					spreadBuilder.append(sizedColorSpannable(menuTitle, titleColor, 16));
					spreadBuilder.append("\n");
					spreadBuilder.append(mStarTextReader.loadText(3,starInfo3.getCode()).getText());
					spreadBuilder.append("\n\n");
				}
				// Partner blocks here are keyed by the element of the palace the star sits in, not
				// by this page's offset.
				if(starInfo3.getPartner() != null){
					int index = mingPan.getGong(starInfo3.getBrightness()).getElement();
					appendStarExtra(starInfo3, index,spreadBuilder, minggongData);
				}
			}
			// Same pairing rules as the general path: complementary stars are held back and
			// written together, and unpaired level 6 or 7 non-main stars get their own block.
			List<Star> xueBuilderString=new ArrayList<Star>();
			for(int i=0;i<xuetanshashu.size();i++){
				Star starInfo = xuetanshashu.get(i);
				int caatName = starInfo.getLevel();
				int category = starInfo.getCategory();
				int index2 = starInfo.getBrightness();
				String xuetangshahsuString = starInfo.getDisplayName();
				
				if(index2==jiahuiRightGong.getIndex() || (xuetangGuirenCopy.isEmpty()&& index2==jiahuiRightGong.getIndex())){
					xuetangshahsuString=getString(R.string.elrevan_plug_analysis_info_title_in_minggong, xuetangshahsuString, jiahuiRightGong.getName());
				}else if(index2==xuetangDui){
					xuetangshahsuString=getString(R.string.elrevan_plug_analysis_duizhao,xuetangshahsuString);
				}else if(index2==xuetangJiahui||index2==xuetang3){
					xuetangshahsuString=getString(R.string.elrevan_plug_analysis_jiahui, xuetangshahsuString);
				}
				
				if(containsStarOfKind(starInfo, xuetanshashu)){
					addStarIfUnique(xueBuilderString, starInfo, xuetangshahsuString);
				}else{
				   if((caatName==6 || caatName==7)&& !(category==1 || category==0)){
						huiBuilder.append(buildImageSpan(resources));
						huiBuilder.append(sizedColorSpannable(xuetangshahsuString, titleColor, 16));
						huiBuilder.append("\n");
						huiBuilder.append(mStarTextReader.loadText(3,starInfo.getCode()).getText());
						huiBuilder.append("\n\n");
				   }
				}
				for (Star guiLiStar : xueBuilderString) {
					if(guiLiStar.getOppositeCode()==starInfo.getCode()){
						xuetangshahsuString=guiLiStar.getAlias()+"、"+xuetangshahsuString;
						huiBuilder.append(buildImageSpan(resources));
						huiBuilder.append(sizedColorSpannable(xuetangshahsuString, titleColor, 16));
						huiBuilder.append("\n");
						huiBuilder.append(mStarTextReader.loadText(3,starInfo.getCode()).getText());
						huiBuilder.append("\n\n");
					}
				}
			}
			// The first result item holds this side palace's star text and its bad-star text.
			ResultItem resultItem=new ResultItem(spreadBuilder, huiBuilder);
	        list.add(resultItem);
	        
	        SpannableStringBuilder tianzaiSpreadBuilder = new SpannableStringBuilder();
			SpannableStringBuilder tianzaiHuiBuilder= new SpannableStringBuilder();
			// The palace three steps past the year branch. Its opposite and side palaces are
			// wrapped from this raw sum.
			int cainchen = mingPan.getYearBranch()+3;
			String tiancaiSttring="tianZaiIndex:"+cainchen;
			GongData tianChenGong = mingPan.getGong(MingPanView2.wrap12(cainchen));
			
			int tiancaiDui = MingPanView2.wrap12(cainchen+6);
			int tiancaiJiahui = MingPanView2.wrap12(cainchen+4);
			int tiancai3 = MingPanView2.wrap12(cainchen-4);
			
			GongData tiancaiduigong = mingPan.getGong(tiancaiDui);
			GongData tiancaijiahuiRightgong = mingPan.getGong(tiancaiJiahui);
			GongData tiancaijiahuiLiftgong = mingPan.getGong(tiancai3);
			String tianAllString="tianMingData"+tianChenGong.getName();
			List<Star> tiancaiGuiren = filterStarsWithType01(tianChenGong.getStars());
			
			List<Star> ogongAll=new ArrayList<Star>();
			List<Star> tianzaiShashu=new ArrayList<Star>();
			boolean b;
			
			// b marks that this palace had no main stars, so the opposite palace's main stars are
			// written as if they were its own.
			if (tiancaiGuiren.isEmpty()) {
				ogongAll.addAll(filterStarsWithoutPartnerOrType01(tiancaiduigong.getStars()));
				ogongAll.addAll(filterStarsWithPartner(tiancaiGuiren));
				b=true;
			}else{
				ogongAll.addAll(filterStarsWithoutPartnerOrType01(tiancaiGuiren));
				ogongAll.addAll(filterStarsWithPartner(tiancaiduigong.getStars()));
				b=false;
			}
			ogongAll.addAll(filterStarsWithPartner(tiancaijiahuiRightgong.getStars()));
			ogongAll.addAll(filterStarsWithPartner(tiancaijiahuiLiftgong.getStars()));
			
			tianzaiShashu.addAll(getAllMergedStars(tianChenGong.getStars()));
			tianzaiShashu.addAll(getAllMergedStars(tiancaiduigong.getStars()));
			tianzaiShashu.addAll(getAllMergedStars(tiancaijiahuiRightgong.getStars()));
			tianzaiShashu.addAll(getAllMergedStars(tiancaijiahuiLiftgong.getStars()));
			
			
			for(int i=0;i<ogongAll.size();i++){
				Star starInfo = ogongAll.get(i);
				Star p = starInfo.getPartner();
				int index = starInfo.getBrightness();
				int category = starInfo.getCategory();
				if(p != null){
					starInfo.setAlias(starInfo.getDisplayName() + p.getDisplayName());
				}
				if(index==cainchen ||(b && index==tiancaiduigong.getIndex()&&(category==1||category==0))){
					String tianTitleString = getString(R.string.elrevan_plug_analysis_info_title_in_minggong, starInfo.getDisplayName(), tianChenGong.getName());
					tianzaiSpreadBuilder.append(buildImageSpan(resources));
					tianzaiSpreadBuilder.append(sizedColorSpannable(getString(R.string.elrevan_plug_analysis_info_data_title, tianTitleString), titleColor, 16));
					tianzaiSpreadBuilder.append("\n");
					tianzaiSpreadBuilder.append(mStarTextReader.loadText(2,starInfo.getCode()).getText());
					tianzaiSpreadBuilder.append("\n\n");
				}
				if(starInfo.getPartner() == null){
					continue;
				}
				GongData gong3 = mingPan.getGong(starInfo.getBrightness());
				int index3 = gong3.getElement();
				appendStarExtra(starInfo, index3,tianzaiSpreadBuilder, gong3);
			}
			
			// Two main stars give an extra combined block from StarTextReader type 2.
			Integer[] integerArray2 = toIntegerArray(tiancaiGuiren);
			if (integerArray2.length==2) {
				StarTextReader.StarText detailText = mStarTextReader.loadText(2,integerArray2);
				tianzaiSpreadBuilder.append(buildImageSpan(resources));
				tianzaiSpreadBuilder.append(sizedColorSpannable(getString(R.string.elrevan_plug_analysis_info_data_title,detailText.getTitle()), titleColor, 16));
				tianzaiSpreadBuilder.append("\n");
				tianzaiSpreadBuilder.append(detailText.getText());
				tianzaiSpreadBuilder.append("\n\n");
			}
			List<Star> tianzaiBuilderString=new ArrayList<Star>();

			for(int i=0;i<tianzaiShashu.size();i++){
				Star starInfo = tianzaiShashu.get(i);
				int caatName = starInfo.getLevel();
				int category = starInfo.getCategory();
				String xuetangshahsuString = starInfo.getDisplayName();
				int index = starInfo.getBrightness();
				if(index == cainchen || (b && index==tiancaiDui)){
					xuetangshahsuString=getString(R.string.elrevan_plug_analysis_info_title_in_minggong, xuetangshahsuString, tianChenGong.getName());
				}else if(index==tiancaiDui){
					xuetangshahsuString=getString(R.string.elrevan_plug_analysis_duizhao,xuetangshahsuString);
				}else if(index==tiancaiJiahui||index==tiancai3){
					xuetangshahsuString=getString(R.string.elrevan_plug_analysis_jiahui, xuetangshahsuString);
				}
				
				if(containsStarOfKind(starInfo, tianzaiShashu)){
					addStarIfUnique(tianzaiBuilderString, starInfo, xuetangshahsuString);
				}else{
				   if((caatName==6 || caatName==7) && !(category==1 || category==0)){
	            	   tianzaiHuiBuilder.append(buildImageSpan(resources));
	            	   tianzaiHuiBuilder.append(sizedColorSpannable(xuetangshahsuString, titleColor, 16));
	            	   tianzaiHuiBuilder.append("\n");
				       tianzaiHuiBuilder.append(mStarTextReader.loadText(2,starInfo.getCode()).getText());
				       tianzaiHuiBuilder.append("\n\n");
		       
				   }
				}
				for (Star guiLiStar : tianzaiBuilderString) {
					if(guiLiStar.getOppositeCode()==starInfo.getCode()){
						String combinedTitle=guiLiStar.getAlias()+"、"+xuetangshahsuString;
						String titleString=getString(R.string.elrevan_plug_analysis_info_data_title, combinedTitle);
		            	   tianzaiHuiBuilder.append(buildImageSpan(resources));
		            	   xuetangshahsuString=getString(R.string.elrevan_plug_analysis_info_data_title, titleString);
		            	   tianzaiHuiBuilder.append(sizedColorSpannable(xuetangshahsuString, titleColor, 16));
		            	   tianzaiHuiBuilder.append("\n");
					       tianzaiHuiBuilder.append(mStarTextReader.loadText(2,starInfo.getCode()).getText());
					       tianzaiHuiBuilder.append("\n\n");
					}
				}
			}
			// The second result item. Message 15 titles item 0 as the first section and every
			// later item as the second.
			list.add(new ResultItem(tianzaiSpreadBuilder, tianzaiHuiBuilder));
			// Locked, the page shows the pay view, which offers these sections, instead.
			if (hasResult) {
				// Message 15 is not sent while locked, so the locked sections are never added.
				mHandler.obtainMessage(15, list).sendToTarget();
			}

		}
		
		// Offsets 10 and 4 have already sent their main text, as messages 1 and 2.
		if (gong!=10&&gong!=4) {
			mHandler.obtainMessage(2, tianCaiBoTipsBuilder).sendToTarget();
		}
		
		String string_4="pingjia gong_position2: "+gong;
		
		// For offset 2, message 3 decides between the pay view and the marriage analysis.
		if (gong==2) {
			mHandler.sendEmptyMessage(3);
		} 
		
		// For offset 8, the main stars and this palace's branch index are sent so that
		// showShiYueAnalysis can look up the career texts.
		if (gong==8) {
			Message message = mHandler.obtainMessage(11, mingMainStar);
			message.arg1 = minggongData.getIndex();
			message.sendToTarget();
		}
	
	
	}
	/**
	 * Appends a titled section for each main star of the palace at the year branch index, falling
	 * back to the opposite palace's main stars when it has none. The warning is added after the
	 * last advice only, so no advices means no warning.
	 */
	public final void showFuqiAnalysis(){
		String description = getString(R.string.elrevan_plug_analysis_info_tips);
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.elrevan_plug_result_item_one, null);
		LinearLayout other_layout = (LinearLayout)findView(R.id.elrevan_plug_other_contair);
		other_layout.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView)contentView.findViewById(R.id.elrevan_plug_title_1);
		TextView txt_yt = (TextView)contentView.findViewById(R.id.elrevan_tv_yindao);
		TextView txt_content = (TextView)contentView.findViewById(R.id.analysis_info_data_txt);
		txt_content.setMovementMethod(LinkMovementMethod.getInstance());
		String descriptionName = "　　"+description;
		txt_yt.setText(descriptionName);
		txt_title.setText(R.string.elrevan_plug_fuqi_fenxi);
		List<Star> stars2 = filterStarsWithType01(mingPan.getGong(mingPan.getYearBranch()).getStars());
		if (stars2.isEmpty()) {
			int duizhao = MingPanView2.wrap12(mingPan.getYearBranch() + 6);
			stars2= filterStarsWithType01(mingPan.getGong(duizhao).getStars());
		}

		List<String> list = new ArrayList<String>();
		for (Star star : stars2) {
			list.add(String.valueOf(star.getCode()));
		}
		StarAdviceReader reader = new StarAdviceReader(getActivity());
		Iterator<StarAdviceReader.StarAdvice> it = reader.loadAdvices(list).iterator();
		SpannableStringBuilder builder = new SpannableStringBuilder();
		Resources resources = getResources();
		while(it.hasNext()){
			StarAdviceReader.StarAdvice advice = it.next();
			builder.append(buildImageSpan(resources));
			builder.append(sizedColorSpannable(advice.getTitle(),titleColor,16));
			builder.append("\n");
			builder.append(colorSpannable(getString(R.string.elrevan_plug_analysis_info_title_aiqingguan),analyseTextColor));
			appendText(builder, advice.getLoveView());
			// The star is looked up by the advice's star name. Phase 0 or 1 picks the strong text
			// and any other phase the weak one.
			int xingji = mingPan.getStarByName(advice.getStarName()).getPhase();
			if (xingji != 0 && xingji != 1) {
				builder.append(advice.getWeakText());
				builder.append("\n\n");
			} else {
				builder.append(advice.getStrongText());
				builder.append("\n\n");
			}
			builder.append(colorSpannable(getString(R.string.elrevan_plug_analysis_info_title_jianyi),analyseTextColor));
			appendText(builder, advice.getAdvice());
			builder.append(colorSpannable(getString(R.string.elrevan_plug_analysis_info_title_duixiang),analyseTextColor));
			appendText(builder, advice.getIdealPartner());
			if (!it.hasNext()) {
				appendWarning(builder);
			}
		}
		txt_content.setText(builder);
		other_layout.addView(contentView);
	}
	
	/**
	 * Turns each two-character sequence of backslash and n into a real line break, then adds a
	 * blank line after the text.
	 */
	public final void appendText(SpannableStringBuilder strBuilder,String text){
		String replaceAll = text.replaceAll("\\\\n","\\\n");
		SpannableString spannableString = new SpannableString(replaceAll);
		strBuilder.append(spannableString);
		strBuilder.append("\n\n");
	}

	
	/**
	 * The codes are passed to loadDetail unchanged. Two codes mean a pair, which gets its own
	 * heading; with a single code the caller has already written the heading.
	 */
	public final void appendStarDetailItem(List<Star> firstStar, StarDetailReader starDetailReader, GongData gongData, SpannableStringBuilder strBuilder, Integer[] jixing, Integer... code) {
		StarDetailReader.StarDetail detailText=starDetailReader.loadDetail(code);
		if (code.length == 2) {
			strBuilder.append(buildImageSpan(getResources()));
			strBuilder.append(sizedColorSpannable(getString(R.string.elrevan_plug_analysis_info_data_title, detailText.getTitle()), titleColor, 16));
			strBuilder.append("\n");
		}
		// For gender 0, codes 14 to 27 use the alternate text and other codes the main text. Any
		// other gender always uses the alternate text.
		if (contact.getGender() == 0) {
			if (code[0].intValue() > 13 && 28 > code[0].intValue()) {
				appendText(strBuilder, detailText.getAlternateText());
			}else{
				appendText(strBuilder, detailText.getText());
			}
		}else{
			appendText(strBuilder, detailText.getAlternateText());
		}
		if(!StringUtils.isEmpty(detailText.getExtraText())){
			appendText(strBuilder, detailText.getExtraText());
		}
		// Only a single main star adds a phase text: phase 0 or 1 the strong one, 4 or 7 the weak
		// one, and any other phase nothing.
		if (jixing.length == 1) {
			String tipsString;
			int xingJi = firstStar.get(0).getPhase();
			if (xingJi != 0 && xingJi != 1) {
				if (xingJi != 4 && xingJi != 7) {
					tipsString = null;
				} else {
					tipsString = detailText.getWeakPhaseText();
				}
			} else {
				tipsString = detailText.getStrongPhaseText();
			}
			
			if(!StringUtils.isEmpty(tipsString)){
				appendText(strBuilder, tipsString);
			}
			if(!StringUtils.isEmpty(null)){
				appendText(strBuilder, null);
			}
		}
		
	
	}

	/**
	 * The star must have a partner, which callers check first. The partner inherits the star's
	 * alias, and the partner's own name is appended when the alias lacks it. Partner code 28, 29
	 * or 30 picks the reader. Any other code appends nothing.
	 */
	public void appendStarExtra(Star star, int index, SpannableStringBuilder spBuilder,GongData gong) {
		Star partner = star.getPartner();
		int code = partner.getCode();
		partner.setAlias(star.getAlias());
		String distin1 = star.getAlias();
		String distin2 = partner.getAlias();
		String orgdispalyName2 = partner.getDisplayName();

		if ((distin2 != null && orgdispalyName2 != null)&&!distin2.contains(orgdispalyName2)) {
			partner.setAlias(distin1+orgdispalyName2);
		}
		
		if (code == 28) {
			String itemText = new IdItemReader(getActivity()).getIdItem(index, String.valueOf(star.getCode()));
			
			if (!StringUtils.isEmpty(itemText)) {
				String partnerName = partner.getAlias();
				String data = getString(R.string.elrevan_plug_analysis_info_data_title,partnerName);
				spBuilder.append(buildImageSpan(getResources()));
				spBuilder.append(sizedColorSpannable(data, titleColor,16));
				spBuilder.append("\n");
				appendText(spBuilder, itemText);
			}
		}
		if (code == 29) {
			String itemText = new IdValueReader(getActivity()).getIdValue(index, String.valueOf(star.getCode()));
			
			if (!StringUtils.isEmpty(itemText)) {
				String partnerName = partner.getAlias();
				String data = getString(R.string.elrevan_plug_analysis_info_data_title,partnerName);
				spBuilder.append(buildImageSpan(getResources()));
				spBuilder.append(sizedColorSpannable(data, titleColor,16));
				spBuilder.append("\n");
				appendText(spBuilder, itemText);
			}
		}

		if (code == 30) {
			// Code 30 texts also depend on the stem of the palace that is passed in.
			String itemText = new TianganItemReader(getActivity()).getTianganItem(index, String.valueOf(star.getCode()), gong.getStem());
			if (!StringUtils.isEmpty(itemText)) {
			
				String partnerName = partner.getAlias();
				String data = getString(R.string.elrevan_plug_analysis_info_data_title,partnerName);
				spBuilder.append(buildImageSpan(getResources()));
				spBuilder.append(sizedColorSpannable(data, titleColor,16));
				spBuilder.append("\n");
				appendText(spBuilder, itemText);
			}
			
		}
		
		
	}


	
	/**
	 * Keeps stars of level 6 or 7, whatever their category.
	 */
	public List<Star> filterStarsOf67(List<Star> minggongall) {
		Iterator<Star> iterator = minggongall.iterator();
		List<Star> list=new ArrayList<Star>();
		while(iterator.hasNext()){
			Star next = iterator.next();
			int level = next.getLevel();
			if (!(level == 6 || level == 7)) {
				continue;
			}
			list.add(next);
		}
		return list;
	}
	
	/**
	 * The link covers the text between the full-width brackets, without the brackets themselves.
	 * The goods text must hold both, with the closing bracket after the opening one. A tap opens
	 * the shop URL at the same index.
	 */
	public final SpannableString buildShopLinkSpan(int index){
		String[] goodsDetailArray = getResources().getStringArray(R.array.goods_msg);
		String[] shopUrlArray = getResources().getStringArray(R.array.shop_url);
		String generalShopText = goodsDetailArray[index];
		int start = generalShopText.indexOf("【")+1;
		int end = generalShopText.indexOf("】");
		SpannableString shop = new SpannableString(generalShopText);
		shop.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent backIntent = new Intent();
				backIntent.putExtra("title", "");
				WebBrowserActivity.goBrowser(getActivity(), shopUrlArray[index], backIntent);
			}
		}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		shop.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.elrevan_analyse_detail_text_color_blue)),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return shop;
	}
	
	/**
	 * Counts the nominal age: the current year minus the birth year, plus 1. One more is added
	 * when the birth falls before the solar date of that year's lunar new year. Example: a
	 * difference of 30 gives 31, or 32 for a birth before that date.
	 */
	public int getAge(Calendar calendar) {
		Calendar yearStart = CalendarUtil.lunarToSolar(calendar.get(Calendar.YEAR), 1, 1, 0);
		yearStart.set(Calendar.DAY_OF_MONTH, yearStart.get(Calendar.DAY_OF_MONTH));
		yearStart.set(Calendar.HOUR_OF_DAY, 0);
		yearStart.set(Calendar.MINUTE, 0);
		yearStart.set(Calendar.SECOND, 0);
		yearStart.set(Calendar.MILLISECOND, 0);
		int age = Calendar.getInstance().get(Calendar.YEAR) - calendar.get(Calendar.YEAR) + 1;
		return calendar.getTimeInMillis() < yearStart.getTimeInMillis() ? age + 1 : age;
	}

	/**
	 * Picks one of eight shop cards. Offset 0 picks by gender. Offset 2 picks by age band (under
	 * 25, 25 to 37, 38 or more) and only when unlocked. Offsets 3 and 9 have fixed cards. Offset 4
	 * requires unlocking too. Any other offset adds nothing.
	 */
	public void showShowView(){
		int index;
		if(gong == 0){
			if(contact.getGender() == 0){
				index = 0;
			}else{
				index = 1;
			}
		}else if(gong == 2){
			if(!hasResult){
				return;
			}
			int age = getAge(contact.getCalendar());
			if(age < 25){
				index = 2;
			}else if(age >= 25 && age < 38){
				index = 3;
			}else{
				index = 4;
			}
		}else if(gong == 3){
			index = 5;
		}else if(gong == 9){
			index = 6;
		}else{
			if(gong != 4){
				return;
			}
			if(!hasResult){
				return;
			}
			index = 7;
		}
		// The icons follow the index order above, and all four string arrays must line up with it
		// and hold at least eight entries.
		int[] iconArray = new int[]{
				R.drawable.shop_zishen_female,R.drawable.shop_zishen_male,
				R.drawable.shop_hunyin_lessthan25,R.drawable.shop_hunyin_25_38,R.drawable.shop_hunyin_morethan38,
				R.drawable.shop_zinv,R.drawable.shop_tianzhai,R.drawable.shop_caiyun};
		String[] explainTextArray = getResources().getStringArray(R.array.goods_explain_text);
		String[] btnTextArray = getResources().getStringArray(R.array.goods_btn_text);
		String[] benefitArray = getResources().getStringArray(R.array.goods_benefit_text);
		String[] urlArray = getResources().getStringArray(R.array.goods_url);

		
	LinearLayout containLayout = (LinearLayout)findView(R.id.elrevan_plug_other_contair);
	containLayout.setVisibility(View.VISIBLE);
	LayoutInflater mInflater = LayoutInflater.from(getActivity());
	LinearLayout shopLayout = (LinearLayout)mInflater.inflate(R.layout.elrevan_mingpan_analysis_shop, null);
	
	int shopIconRes = iconArray[index];
	String btnUrl = urlArray[index];
	String btnTxt = explainTextArray[index];
	String btnName = btnTextArray[index];
	String benefit = benefitArray[index];
	bindShopView(shopLayout, shopIconRes, btnTxt, btnName, benefit, btnUrl);
	containLayout.addView(shopLayout);
	}

	
	/**
	 * Fills the shop card. A benefit text containing "font" is read as HTML and made scrollable;
	 * any other text is shown as plain text. The button opens the given URL in the in-app browser.
	 */
	public View bindShopView(View main, int id, String btn1, String btn2, String btn3, final String btnUrl) {
		ImageView imageView = (ImageView) main.findViewById(R.id.mingpan_shop_view_img);
		TextView textview1, textview2;
		Button btn;
		textview1 = (TextView) main.findViewById(R.id.mingpan_shop_view_img_text);
		textview2 = (TextView) main.findViewById(R.id.mingpan_shop_view_benefit_text);
		btn = (Button) main.findViewById(R.id.mingpan_shop_view_btn);

		imageView.setImageResource(id);
		textview1.setText(btn1);
		btn.setText(btn2);
		if(btn3.contains("font")){
			Spanned benefit = Html.fromHtml(btn3);
			textview2.setMovementMethod(ScrollingMovementMethod.getInstance());
			textview2.setText(benefit);
		}else{
			textview2.setText(btn3);
		}
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent backIntent = new Intent();
				backIntent.putExtra("title", "");
				WebBrowserActivity.goBrowser(getActivity(), btnUrl, backIntent);
			}
		});
		return main;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		
		// Messages can arrive after the fragment has left its activity, and view lookups and
		// resources need it attached, so these are dropped.
		if (!isAdded() || isDetached()) {
			return true;
		}
		if (msg.what == 14 ) {
			SpannableStringBuilder builder = (SpannableStringBuilder) msg.obj;
			TextView txt_part2Detail = (TextView)findView(R.id.elrevan_plug_result_part2);
			TextView txt_part2Title = (TextView)findView(R.id.elrevan_plug_yingxiang_title);
			txt_part2Title.setText(titles[1]);
			txt_part2Detail.setText(builder);
		} else if (msg.what == 13) {
			String string = msg.obj.toString();
			tipsPart2View.setText("　　" + string);
		} else if (msg.what == 10) {
			// Writes all six summary lines at once; a second message 10 overwrites the first.
			ResultInfo obj=(ResultInfo) msg.obj;
			gongWeiView.setText(obj.getGongWei());
			gongweiJixongView.setText(obj.getGongweiJixong());
			jiXingView.setText(obj.getJiXing());
			xiongXingView.setText(obj.getXiongXing());
			yinDaoView.setText("　　" + obj.getYinDaoYu());
			zuXingView.setText(obj.getZhuXing());

		} else if (msg.what == 11 ) {
			showShiYueAnalysis((List<Star>) msg.obj, msg.arg1);
		}

		else if (msg.what == 3) {
			// Locked: show the pay view, with the guide image only when isHunyinRated is true.
			// Unlocked: show the marriage analysis instead.
			if(ElrevanPreferences.isHunyinRated(getActivity()) && !hasResult){
				showPayView(true);
			}else if(!ElrevanPreferences.isHunyinRated(getActivity()) && !hasResult){
				showPayView(false);
			}else{
				if(!hasResult){
					showPayView(false);
				}else if(hasResult){
					showFuqiAnalysis();
				}
			}

		}else if(msg.what==12){
			GeJuInfo info = (GeJuInfo)msg.obj;
			findView(R.id.elrevan_plug_geju).setVisibility(View.VISIBLE);
			findView(R.id.elrevan_plug_geju_linelayout).setVisibility(View.VISIBLE);			
			TextView jiju_txt = (TextView)findView(R.id.elrevan_plug_geju_jiju);
			TextView xiongju_txt = (TextView)findView(R.id.elrevan_plug_geju_xiongju);
			TextView tips_txt=(TextView)findView(R.id.elrevan_plug_geju_tips);
			jiju_txt.setText(info.getJiJu());
			xiongju_txt.setText(info.getXiongJu());
			tips_txt.setText(info.getTips());
			TextView detail_txt = (TextView)findView(R.id.elrevan_plug_geju_text);
			detail_txt.setMovementMethod(LinkMovementMethod.getInstance());
			detail_txt.setText(info.getContent());
			
		}else if (msg.what == 9) {
			List<MingPanGongItem> list = (List<MingPanGongItem>) msg.obj;
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			LinearLayout container = (LinearLayout) findView(R.id.contain_view);
			Resources resources = getResources();
			// Assumes the list from buildDuiZhaoList with exactly four items, and adds one small
			// chart for each. The layout params -2, -2 mean wrap_content in both directions.
			for (int i = 0; i < 4; i++) {

				View view = inflater.inflate(R.layout.elrevan_plug_mingpan_layout, null);
				
				MingPanView panView = (MingPanView) view.findViewById(R.id.minggong_view);
				panView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
				MingPanGongItem fengongWeiItem = list.get(i);
				MingPanGongView pangongview = new MingPanGongView(getActivity(),mingPan, panView,fengongWeiItem.id,fengongWeiItem.redId);
				pangongview.setBackground(resources.getDrawable(R.drawable.elrevan_plug_mingpan_center_bg));		
				pangongview.setColorAccent(resources.getColor(R.color.elrevan_plug_gong_name_bg_color));
				pangongview.setColorBlue(resources.getColor(R.color.elrevan_plug_gong_line_color));
				pangongview.setColorShadow(resources.getColor(R.color.elrevan_plug_gong_sanfangsizheng_line_color));
				pangongview.setColorOverlay(resources.getColor(R.color.elrevan_plug_gong_bgfocus_color));
				pangongview.setColorBrown(resources.getColor(R.color.elrevan_plug_gong_sihua_bg_color));

				panView.setMingAdapter(pangongview);
				container.addView(view);

			}
		}else if (msg.what==15){
			// Adds one result view for each item, each titled by its position in the list.
			List<ResultItem> resItem=(List<ResultItem>) msg.obj;
			LinearLayout contair = (LinearLayout) findView(R.id.elrevan_plug_other_contair);
			contair.setVisibility(View.VISIBLE);
			for(int i=0;i<resItem.size();i++){
				ResultItem resultItem = resItem.get(i);
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.elrevan_plug_reslut_item, null);
				TextView data_txt = (TextView)view.findViewById(R.id.analysis_info_data_txt);
				TextView txt_content = (TextView)view.findViewById(R.id.elrevan_plug_result_part2);
				TextView title_txt = (TextView)view.findViewById(R.id.title_txt);
				TextView txt_yt = (TextView)view.findViewById(R.id.elrevan_tv_yindao);
				if(i==0){
					title_txt.setText(R.string.elrevan_plug_analysis_titile_sheng_caibo);
					txt_yt.setText(R.string.elrevan_plug_analysis_tips_in_caibo);
				}else{
					title_txt.setText(R.string.elrevan_plug_analysis_titile_sheng_tianzai);
					txt_yt.setText(R.string.elrevan_plug_analysis_tips_in_minggong);
				}
				
				data_txt.setText(resultItem.getDataText());
				txt_content.setText(resultItem.getPartTwoText());
				contair.addView(view);
			}
		}else if (msg.what==5) {
			
			SpannableStringBuilder builder = (SpannableStringBuilder) msg.obj;
			
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.elrevan_plug_analysis_bar_layout, null);
			analysisTextLayout.addView(view);
			TextView title_txt = (TextView) view.findViewById(R.id.title_txt);
			TextView data_txt = (TextView) view.findViewById(R.id.data_txt);
			data_txt.setMovementMethod(LinkMovementMethod.getInstance());
			title_txt.setText(getString(R.string.elrevan_plug_analysis_titile_sheng_tianzai));
			data_txt.setText(builder);
		} else if (msg.what==4) {
			SpannableStringBuilder builder = (SpannableStringBuilder) msg.obj;
			
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.elrevan_plug_analysis_bar_layout, null);
			analysisTextLayout.addView(view);
			TextView title_txt = (TextView) view.findViewById(R.id.title_txt);
			TextView data_txt = (TextView) view.findViewById(R.id.data_txt);
			data_txt.setMovementMethod(LinkMovementMethod.getInstance());
			title_txt.setText(getString(R.string.elrevan_plug_analysis_titile_sheng_caibo));
			data_txt.setText(builder);

		}else if(msg.what == 2 || msg.what == 1){
			SpannableStringBuilder builder = (SpannableStringBuilder) msg.obj;
			analysisInfoView.setText(builder);
		} 
		else if(msg.what == 6){
			showPayView(false);
		} else if(msg.what == 27) {
			showShowView();
		}

		return true;
	}
	
	public final void showShiYueAnalysis(List<Star> mains,int minggongIndex){
		
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
			List<String> names = getStarNames(mains);
			List<StarListReader.StarInfo> starInfos = new StarListReader(getActivity())
					.loadStarInfos(names, String.valueOf(minggongIndex));
			Iterator<StarListReader.StarInfo> it = starInfos.iterator();
			LinearLayout other_layout = (LinearLayout)findView(R.id.elrevan_plug_other_contair);
			LinearLayout contentView = (LinearLayout) layoutInflater.inflate(R.layout.elrevan_plug_result_item_one, null);
			other_layout.setVisibility(View.VISIBLE);
			View tipsView = contentView.findViewById(R.id.elrevan_plug_tips_view);
			tipsView.setVisibility(View.GONE);
			TextView txt_title = (TextView)contentView.findViewById(R.id.elrevan_plug_title_1);
			txt_title.setText(R.string.elrevan_plug_shiyue_fenxi);
			TextView txt_content = (TextView)contentView.findViewById(R.id.analysis_info_data_txt);
			txt_content.setMovementMethod(LinkMovementMethod.getInstance());
			SpannableStringBuilder builder = new SpannableStringBuilder();
			
			while (it.hasNext()){
				StarListReader.StarInfo info = it.next();
				builder.append(buildImageSpan(getResources()));
				builder.append(sizedColorSpannable(info.getName(),titleColor,16)).append("\n");
				builder.append(colorSpannable(getString(R.string.elrevan_plug_analysis_info_title_juese), tipsButtomColor));
				builder.append(info.getRole()).append("\n");
				builder.append(colorSpannable(getString(R.string.elrevan_plug_analysis_info_title_zhiye), tipsButtomColor));
				builder.append(info.getCareer()).append("\n\n");
				builder.append(colorSpannable(getString(R.string.elrevan_plug_analysis_info_title_zongping), tipsButtomColor));
				builder.append(info.getReview()).append("\n\n");
				builder.append(colorSpannable(getString(R.string.elrevan_plug_analysis_info_title_jianyi), tipsButtomColor));
				builder.append(info.getAdvice()).append("\n\n");
				if(!it.hasNext()){
					String fortune = starInfos.get(0).getFortune();
					if(fortune != null){
						builder.append(colorSpannable(getString(R.string.elrevan_plug_analysis_mijui), tipsButtomColor));
						builder.append(fortune).append("\n\n");
					}
					appendWarning(builder);
				}
			}
			
			txt_content.setText(builder);
			other_layout.addView(contentView);
	}
	
	/**
	 * The number of tip rows comes from the host's tip contents for payTabIndex, so the titles
	 * array must be at least as long. Tapping the pay area or the tips calls onClick, which opens
	 * the pay dialog. The shop card follows 500 ms later through message 27.
	 */
	public final void showPayView(boolean showImage) {
		LinearLayout other_layout = (LinearLayout)findView(R.id.elrevan_plug_other_contair);
		other_layout.setVisibility(View.VISIBLE);
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.elrevan_plug_pay_view, null);
		
		LinearLayout pay_layout = (LinearLayout)view.findViewById(R.id.elrevan_plug_analysis_pay);
		
		view.findViewById(R.id.elrevan_pay_tip_container).setOnClickListener(this);
		pay_layout.setOnClickListener(this);
		
		LinearLayout tips_layout = (LinearLayout)view.findViewById(R.id.elrevan_pay_tip_container);
		
		String[] tips_title = activity.getTipTitle(payTabIndex);
		String[] tips_text = activity.getTipContent(payTabIndex);

		for(int i=0;i<tips_text.length;i++){
			View tips_view = LayoutInflater.from(getActivity()).inflate(R.layout.elrevan_plug_pay_tips_item, null);
			TextView tips_title_txt = (TextView)tips_view.findViewById(R.id.elrevan_pay_tips_title);
			TextView tips_content = (TextView)tips_view.findViewById(R.id.elrevan_pay_tips_content);
			tips_title_txt.setText(tips_title[i]);
			tips_content.setText(tips_text[i]);
			
			
			tips_layout.addView(tips_view);
		}
		
		findView(R.id.analysis_info_title_view).setVisibility(View.GONE);
		findView(R.id.analysis_info_titile_yindao_view).setVisibility(showImage?View.VISIBLE:View.GONE);
		other_layout.addView(view);
		
		Message message = new Message();
		message.what = 27;
		mHandler.sendMessageDelayed(message,500L);
	}


	@Override
	public void onClick(View view) {
		// Both pay areas log the analytics event and open the host's pay dialog. Every other view
		// is either one of the paging buttons or is ignored.
		if (view.getId() != R.id.elrevan_plug_analysis_pay && view.getId() != R.id.elrevan_pay_tip_container) {
			if (view == prevButton) {
				if(  menuPosition>= 1 ){
					activity.viewPager.setCurrentItem(menuPosition-1);
				}
			} else if (view == nextButton) {
				// Positions up to 11 page forward. Position 12 opens the year page for hotYear
				// itself, not the next year.
				if(menuPosition <= 11){
					activity.viewPager.setCurrentItem(menuPosition+1);
				}else if(menuPosition == 12){
					Intent intent = new Intent(getActivity(),ElrevanPanYearActivity.class);
					Bundle bundle = ElrevanPanYearActivity.createYearBundle(ElrevanMainActivity.hotYear, true);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		} else {
			MobclickAgent.onEvent(getActivity(), "show_pay_dialog");
			activity.showPayDialog();
		}
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// Resets the marketing flag and drops the cached map, chart and contact when the fragment
		// is destroyed.
		ElrevanPreferences.setMarketing(getActivity(), false);
		if(map != null){
			map.clear();
		}
		map = null;
		mingPan = null;
		contact = null;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}
	public final void notifyPayIfNeeded() {
		// Offset 2 has payTabIndex 0 and gets its pay view from message 3, so here only locked
		// cause, fortune and health pages send message 6.
		if (hasResult || payTabIndex == 0) {
			return;
		}
		mHandler.sendEmptyMessage(6);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that onCreate reads back.
		outState.putInt("curretPosition", gongPosition);
	}

	@Override
	public String getPageKey() {
		// A fixed page key for this analysis page.
		return "elrevan_analysis";
	}
}
