/*
 * Renders a spending billboard from a JSON response. parseData checks the success flag, reads the
 * countdown time, styles every section from the configuration object, then binds the banner,
 * ranking, up to three prize slots, the belong text and an HTML event detail shown in a WebView.
 * Each outcome is shown through showContent or showLoadFailed and forwarded to an optional
 * DataResultListener. Banner and prize images load through one BitmapCallback whose bitmaps are
 * set via GameContext.post. A DataManager event 15 triggers a reload, and destroy stops the
 * countdown, releases the ranking view and web agent, and unregisters that listener.
 */
package com.obtatec.gamesdk.business.usercenter.billboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.gameservice.GameContext;
import com.obtatec.gamesdk.business.core.ui.CountDownViewGroup;
import com.obtatec.gamesdk.business.core.ui.GradientTitleView;
import com.obtatec.gamesdk.business.core.ui.ScrollViewLayout;
import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;
import com.obtatec.gameservice.config.BitmapCallback;
import com.obtatec.gameservice.event.DataListener;
import com.obtatec.gameservice.event.DataManager;
import com.obtatec.gameservice.gameinfo.GameInfoHolder;
import com.obtatec.gameservice.utils.CommonResources;
import com.obtatec.gameservice.utils.CommonUtils;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.ToastUtils;
import com.obtatec.webviewagent.core.GioneeWebView;
import com.obtatec.webviewagent.core.WebViewAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CostBillboardView extends GradientTitleView {


    /**
     * Optional callback; each path through parseData that returns normally calls one of these two
     * methods.
     */
    public static interface DataResultListener {

        void onDataLoaded();

        void onDataFailed();
    }

    private DataResultListener dataResultListener;

    private ImageView bannerView;
    private CountDownViewGroup countDownView;
    private TextView countDownTitle;
    private ImageView eventDescIconView;
    private LinearLayout listContainer;
    private View prizeListView;
    private GioneeWebView detailWebView;
    private WebViewAgent webViewAgent;

    private UserRankingView rankingView;
    private TextView eventDescText;

    private View prizeHeadView;
    private ImageView prizeHeadLeftIcon;
    private ImageView prizeHeadRightIcon;
    private TextView prizeHeadDescText;

    private View rankingHeadView;
    private ImageView rankingHeadLeftIcon;
    private ImageView rankingHeadRightIcon;
    private TextView rankingHeadText;

    private ImageView eventHeadLeftIcon;
    private ImageView eventHeadRightIcon;
    private TextView eventHeadText;

    private RankingItemViews[] prizeItems;

    /**
     * Shared image loader for the banner and prize icons. The bitmap is set through
     * GameContext.post, and the view given to load must be an ImageView because of the cast.
     */
    private BitmapCallback bitmapCallback = new BitmapCallback() {

        @Override
        public boolean onBitmapLoaded(int requestId, final View view, final Bitmap bitmap) {
            GameContext.getInstance().post(new Runnable() {

                @Override
                public void run() {
                    ((ImageView)view).setImageBitmap(bitmap);
                }
            });
            return true;
        }
    };

    /**
     * These two colors are set by applyStyle from the configuration and read afterwards by
     * bindContent, so applyStyle has to run first.
     */
    private int prizeItemBackColor;
    private int belongTextColor;
    /**
     * Read in parseData before applyStyle because showCountDown passes it to countDownView.start;
     * optInt gives 0 when the key is absent.
     */
    private long countDownTime;


    public CostBillboardView(Context context, String requestUrl, int style) {
        super(context, requestUrl, style);
        // This registration lasts for the view's whole life and is undone only in destroy.
        DataManager.register(eventListener, 15);
    }

    @Override
    protected HashMap<String, String> getPostMap() {
        // The current gameId is the only request parameter.
        HashMap<String, String> map = new HashMap<String, String>(1);
        map.put("gameId", GameInfoHolder.getGameId());
        return map;
    }

    public void setOnGetDataResultListener(DataResultListener listener) {
        dataResultListener = listener;
    }

    @Override
    protected void initTitle() {
        setHeaderTitle(CommonUtils.getString(FloatwindowResources.string.cost_billboard_title));
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);

        scrollView = (ScrollViewLayout)view.findViewById(FloatwindowResources.id.billboard_scroll_view);
        countDownView = (CountDownViewGroup) view.findViewById(FloatwindowResources.id.billboard_count_down);
        countDownTitle = (TextView) view.findViewById(FloatwindowResources.id.billboard_count_down_title);
        bannerView = (ImageView) view.findViewById(FloatwindowResources.id.billboard_banner);
        eventDescIconView = (ImageView) view.findViewById(FloatwindowResources.id.billboard_event_desc_icon);
        listContainer = (LinearLayout) view.findViewById(FloatwindowResources.id.billboard_list_container);
        rankingView = (UserRankingView) view.findViewById(FloatwindowResources.id.billboard_user_ranking);
        eventDescText = (TextView) view.findViewById(FloatwindowResources.id.billboard_belong_text);

        // Tapping the event description icon scrolls the content all the way to the bottom.
        eventDescIconView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

        // initWebView must run before any data is bound because setEventDetailView loads into
        // detailWebView. The prize and head lookups likewise fill the fields that applyStyle and
        // bindContent later write to.
        initWebView(view);
        initPrizeItems(view);
        initPrizeHead(view);
        initRankingHead(view);
        initEventHead(view);
    }

    private void initWebView(View view) {
        detailWebView = (GioneeWebView) view.findViewById(FloatwindowResources.id.billboard_web_view);
        BillboardWebSettings webSettingsAgent = new BillboardWebSettings();
        // The agent is built with BillboardWebSettings and kept, so destroy can call onDestroy on
        // it.
        webViewAgent = WebViewAgent.initWith(getContext(), detailWebView)
                .setWebSettingsAgent(webSettingsAgent).builder()
                .ready();
    }

    @Override
    protected int getMaxScrollHeight() {
        // The banner's measured height is reported as the scroll limit; getHeight returns 0 before
        // layout.
        return bannerView.getHeight();
    }

    private void initPrizeItems(View view) {
        prizeListView = view.findViewById(FloatwindowResources.id.billboard_prize_list);
        // Three fixed slots; the length of this array caps how many prizes bindPrizes shows.
        int length = 3;
        prizeItems = new RankingItemViews[length];
        initPrizeItem(0, view, FloatwindowResources.id.billboard_prize_item_1,
                FloatwindowResources.id.billboard_prize_icon_1,
                FloatwindowResources.id.billboard_prize_name_1,
                FloatwindowResources.id.billboard_prize_range_1);
        initPrizeItem(1, view, FloatwindowResources.id.billboard_prize_item_2,
                FloatwindowResources.id.billboard_prize_icon_2,
                FloatwindowResources.id.billboard_prize_name_2,
                FloatwindowResources.id.billboard_prize_range_2);
        initPrizeItem(2, view, FloatwindowResources.id.billboard_prize_item_3,
                FloatwindowResources.id.billboard_prize_icon_3,
                FloatwindowResources.id.billboard_prize_name_3,
                FloatwindowResources.id.billboard_prize_range_3);
    }

    private void initPrizeItem(int index, View rootView, int itemViewId, int iconId,
                   int textId, int valueId) {
        prizeItems[index] = new RankingItemViews();
        prizeItems[index].itemView = rootView.findViewById(itemViewId);
        prizeItems[index].iconView = (ImageView) rootView.findViewById(iconId);
        prizeItems[index].nameView = (TextView) rootView.findViewById(textId);
        prizeItems[index].spendView = (TextView) rootView.findViewById(valueId);
    }

    private void initPrizeHead(View root) {
        // Every head layout reuses the ids head_text, head_left_icon and head_right_icon, so the
        // children are looked up inside that head view, not in the root.
        prizeHeadView = root.findViewById(FloatwindowResources.id.billboard_prize_head);
        prizeHeadDescText = (TextView) prizeHeadView.findViewById(FloatwindowResources.id.head_text);
        prizeHeadLeftIcon = (ImageView) prizeHeadView.findViewById(FloatwindowResources.id.head_left_icon);
        prizeHeadRightIcon = (ImageView) prizeHeadView.findViewById(FloatwindowResources.id.head_right_icon);
    }

    private void initRankingHead(View root) {
        rankingHeadView = root.findViewById(FloatwindowResources.id.billboard_ranking_head);
        rankingHeadText = (TextView) rankingHeadView.findViewById(FloatwindowResources.id.head_text);
        rankingHeadLeftIcon = (ImageView) rankingHeadView.findViewById(FloatwindowResources.id.head_left_icon);
        rankingHeadRightIcon = (ImageView) rankingHeadView.findViewById(FloatwindowResources.id.head_right_icon);
    }

    private void initEventHead(View root) {
        View eventHeadView = root.findViewById(FloatwindowResources.id.billboard_event_head);
        eventHeadText = (TextView) eventHeadView.findViewById(FloatwindowResources.id.head_text);
        eventHeadLeftIcon = (ImageView) eventHeadView.findViewById(FloatwindowResources.id.head_left_icon);
        eventHeadRightIcon = (ImageView) eventHeadView.findViewById(FloatwindowResources.id.head_right_icon);
    }

    @Override
    protected boolean parseData(String jsonResult) {
        try {
            JSONObject payload = new JSONObject(jsonResult);
            // A missing success flag counts as false.
            boolean success = payload.optBoolean("success", false);
            if (!success) {
                notifyDataFailed();
                return false;
            }
            JSONObject data = payload.getJSONObject("data");
            // An empty data object is treated as a failure, just like success being false.
            if (null == data || !data.keys().hasNext()) {
                notifyDataFailed();
                return false;
            }
            countDownTime = data.optInt("countDownTime");
            boolean billboardEnd = data.optBoolean("billboardEnd");
            // A missing configuration object throws JSONException and ends in the catch.
            // applyStyle runs before bindContent because it stores prizeItemBackColor and
            // belongTextColor, which bindContent passes on.
            applyStyle(billboardEnd, data.getJSONObject("configuration"));
            bindContent(data, billboardEnd);
        } catch (JSONException | IllegalArgumentException | IndexOutOfBoundsException e) {
            LogUtils.logError("CostBillboardView", LogUtils.getCallerInfo(), e);
            ToastUtils.showToast(CommonResources.string.load_data_failed);
            notifyDataFailed();
            return false;
        }
        // Reached only when nothing above threw; content is shown and the listener is told it
        // loaded.
        notifyDataLoaded();
        return true;
    }

    private void notifyDataLoaded() {
        showContent();
        if(null != dataResultListener) {
            dataResultListener.onDataLoaded();
        }
    }

    private void notifyDataFailed() {
        showLoadFailed();
        if(null != dataResultListener) {
            dataResultListener.onDataFailed();
        }
    }

    private void applyStyle(boolean billboardEnd, JSONObject configuration) {
        // An ended billboard hides the countdown, shows the ended title at a fixed 20dp and moves
        // the prize sections to positions 3 and 4. A running billboard starts the countdown and
        // places them at 1 and 2.
        if(billboardEnd) {
            showEndedCountDown(configuration);
        } else {
            showCountDown(configuration);
        }
        setBannerView(configuration);
        setContentBackground(configuration);
        setPrizeHead(configuration);
        setUserRankingHead(configuration);
        setEventDetailHead(configuration);
        // The ranking item color is applied at once, while the prize and belong colors are stored
        // for bindContent.
        rankingView.setRankingItemRoundBackgroundColor(parseColor(configuration.optString("rankingItemRoundBackgroundColor")));
        prizeItemBackColor = parseColor(configuration.optString("prizeItemBackColor"));
        belongTextColor = parseColor(configuration.optString("belongTextColor"));
    }

    private void bindContent(JSONObject data, boolean billboardEnd) {
        // The banner uses request id 3, which differs from the prize slot ids 0 to 2 used in
        // fillPrizeItem.
        bitmapCallback.load(3, data.optString("bannerUrl"), bannerView,
                FloatwindowResources.drawable.billboard_default_icon);
        bindRanking(data, billboardEnd);
        bindPrizes(data.optJSONArray("prizes"), prizeItemBackColor);
        setBelongText(data.optString("belongText"), belongTextColor);
        setEventDetailView(data);
    }

    private void showEndedCountDown(JSONObject configuration) {
        countDownView.setVisibility(View.GONE);
        countDownTitle.setText(FloatwindowResources.string.billboard_ended);
        countDownTitle.setTextColor(parseColor(configuration.optString("countDownTextColor")));
        countDownTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        swapSections(3, 4);
    }

    private void showCountDown(JSONObject configuration) {
        countDownTitle.setTextColor(parseColor(configuration.optString("countDownTextColor")));
        // The running countdown's text size comes from configuration; a missing countDownTextSize
        // gives 0.
        countDownTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, configuration.optInt("countDownTextSize"));
        countDownTitle.setText(FloatwindowResources.string.billboard_countdown);
        countDownView.setVisibility(View.VISIBLE);
        countDownView.start(countDownTime,
                parseColor(configuration.optString("countDownNumberBackColor")),
                parseColor(configuration.optString("countDownNumberTextColor")),
                configuration.optString("countDownDayIcon"));
        swapSections(1, 2);
    }

    private void setBannerView(JSONObject configuration) {
        eventDescIconView.setImageBitmap(CommonUtils.stringToBitmap(configuration.optString("eventDescIcon")));
    }

    private void setContentBackground(JSONObject configuration) {
        setBackgroundColor(parseColor(configuration.optString("backgroundColor")));
    }

    private void setPrizeHead(JSONObject configuration) {
        prizeHeadDescText.setTextColor(parseColor(configuration.optString("prizeHeadDescTextColor")));
        prizeHeadDescText.setBackgroundColor(parseColor(configuration.optString("prizeHeadDescTextBackColor")));

        prizeHeadDescText.setText(FloatwindowResources.string.billboard_prize_head);
        prizeHeadLeftIcon.setImageBitmap(CommonUtils.stringToBitmap(configuration.optString("prizeHeadDescLeftIcon")));
        prizeHeadRightIcon.setImageBitmap(CommonUtils.stringToBitmap(configuration.optString("prizeHeadDescRightIcon")));
    }

    private void setEventDetailHead(JSONObject configuration) {

        // The event detail and ranking heads reuse the prizeHead configuration keys, so all three
        // heads share one color scheme and one icon pair.
        eventHeadText.setTextColor(parseColor(configuration.optString("prizeHeadDescTextColor")));
        eventHeadText.setBackgroundColor(parseColor(configuration.optString("prizeHeadDescTextBackColor")));

        eventHeadText.setText(FloatwindowResources.string.billboard_event_detail_head);
        eventHeadLeftIcon.setImageBitmap(CommonUtils.stringToBitmap(configuration.optString("prizeHeadDescLeftIcon")));
        eventHeadRightIcon.setImageBitmap(CommonUtils.stringToBitmap(configuration.optString("prizeHeadDescRightIcon")));
    }

    private void setUserRankingHead(JSONObject configuration) {
        rankingHeadText.setTextColor(parseColor(configuration.optString("prizeHeadDescTextColor")));
        rankingHeadText.setBackgroundColor(parseColor(configuration.optString("prizeHeadDescTextBackColor")));

        rankingHeadText.setText(FloatwindowResources.string.billboard_ranking_head);
        rankingHeadLeftIcon.setImageBitmap(CommonUtils.stringToBitmap(configuration.optString("prizeHeadDescLeftIcon")));
        rankingHeadRightIcon.setImageBitmap(CommonUtils.stringToBitmap(configuration.optString("prizeHeadDescRightIcon")));
    }

    private void setEventDetailView(JSONObject data) {
        // Transparent, so the background color set by setContentBackground shows behind the HTML.
        detailWebView.setBackgroundColor(0x00000000);
        String html = buildDetailHtml(data.optString("eventDetail"));
        CommonUtils.loadHtml(detailWebView, html);
    }

    /**
     * Wraps the raw eventDetail fragment in a page whose viewport matches the device width and
     * whose images are capped at 100% width, so wide images scale down to the WebView. eventDetail
     * is inserted as it is, without escaping.
     */
    private String buildDetailHtml(String eventDetail) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("" +
                "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, " +
                "user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "</head>");
        sb.append("<body>");
        sb.append(eventDetail);
        sb.append("</body>");
        sb.append("</html>");
        return sb.toString();
    }

    private void setBelongText(String text, int color) {
        eventDescText.setText(text);
        eventDescText.setTextColor(color);
    }

    private void bindPrizes(JSONArray prizes, int prizeItemBackColor) {
        if(null == prizes) {
            return;
        }
        // Shows at most three prizes. Five prizes fill slots 0 to 2, while two prizes fill slots 0
        // and 1 and leave slot 2 as it was.
        int length = Math.min(prizes.length(), prizeItems.length);
        for(int i = 0; i < length; i++) {
            try {
                JSONObject prize = prizes.getJSONObject(i);
                fillPrizeItem(i, prizeItemBackColor, prize.optString("prizeName"),
                        prize.optString("prizeRankingRange"), prize.optString("iconUrl"));
            } catch (JSONException e) {
                LogUtils.logError("CostBillboardView", LogUtils.getCallerInfo(), e);
            }
        }
    }

    private void bindRanking(JSONObject data, boolean billboardEnd) {
        UserRankingView.RankingItem hostItem = parseHostRanking(data);
        // A missing ranking array gives an empty list, not null, so the size check below is always
        // possible.
        List<UserRankingView.RankingItem> userRankings = parseRankingList(data.optJSONArray("ranking"));
        rankingView.setRankingData(hostItem, userRankings);
        // The achieved prize is set only after the billboard has ended and only when achievePrize
        // is present.
        if(billboardEnd) {
            JSONObject achievePrize = data.optJSONObject("achievePrize");
            if(null != achievePrize) {
                rankingView.setAchievePrize(achievePrize.optInt("id"),
                        achievePrize.optInt("prizeType"),
                        achievePrize.optString("prizeName"),
                        achievePrize.optInt("giftId"),
                        achievePrize.optString("gainType"));
            }
        }

        // The ranking section and its head are hidden only when hostRanking is 999 and fewer than
        // three entries were parsed. For example, 999 with 2 entries hides them, while 999 with 3
        // entries, or 5 with none, shows them.
        if(hostItem.ranking == 999 && userRankings.size() < 3) {
            rankingView.setVisibility(View.GONE);
            rankingHeadView.setVisibility(View.GONE);
        } else {
            rankingView.setVisibility(View.VISIBLE);
            rankingHeadView.setVisibility(View.VISIBLE);
        }
    }

    private void fillPrizeItem(int index, int prizeItemBackColor, String prizeName, String prizeRankingRange, String prizeIconUrl) {
        prizeItems[index].itemView.setBackgroundColor(prizeItemBackColor);
        prizeItems[index].nameView.setText(prizeName);
        prizeItems[index].spendView.setText(prizeRankingRange);
        // The slot index, 0 to 2, serves as the request id.
        bitmapCallback.load(index, prizeIconUrl, prizeItems[index].iconView,
                FloatwindowResources.drawable.billboard_default_icon);

        ((ViewGroup)prizeItems[index].iconView.getParent()).setBackgroundColor(
                CommonUtils.getTranslucentColor(0.7f)
        );
    }

    /**
     * Both views are removed before being added back, since a view that still has a parent cannot
     * be added again. The head is inserted first so the second index counts it: (1, 2) puts the
     * head at 1 and the prize list right after it at 2.
     */
    private void swapSections(int toPrizeHead, int toCostRanking) {
        listContainer.removeView(prizeHeadView);
        listContainer.removeView(prizeListView);
        listContainer.addView(prizeHeadView, toPrizeHead);
        listContainer.addView(prizeListView, toCostRanking);
    }

    /**
     * Missing host fields default to 0 for the ranking and to optString's default for the other
     * fields.
     */
    private UserRankingView.RankingItem parseHostRanking(JSONObject data) {
        UserRankingView.RankingItem hostItem = new UserRankingView.RankingItem();
        hostItem.ranking = data.optInt("hostRanking");
        hostItem.name = data.optString("hostName");
        hostItem.spend = data.optString("hostSpend");
        hostItem.iconUrl = data.optString("hostIconUrl");
        return hostItem;
    }

    private List<UserRankingView.RankingItem> parseRankingList(JSONArray ranking) {
        List<UserRankingView.RankingItem> userRankings = new ArrayList<UserRankingView.RankingItem>();
        if(null == ranking) {
            return userRankings;
        }
        int length = ranking.length();
        for(int i = 0; i < length; i++) {
            UserRankingView.RankingItem userRankingItem = new UserRankingView.RankingItem();
            // Parsing stops at the first entry that is not a JSON object, so [obj, null, obj]
            // yields one item.
            JSONObject jsonObject = ranking.optJSONObject(i);
            if(null != jsonObject) {
                userRankingItem.ranking = jsonObject.optInt("userRanking");
                userRankingItem.name = jsonObject.optString("userName");
                userRankingItem.spend = jsonObject.optString("userSpend");
                userRankingItem.iconUrl = jsonObject.optString("userIconUrl");
                userRankings.add(userRankingItem);
            } else {
                return userRankings;
            }
        }
        return userRankings;
    }

    private int parseColor(String color) {
        // Surrounding whitespace is trimmed first, so " #FF0000 " is accepted; values
        // Color.parseColor cannot read still throw, and parseData catches that.
        return Color.parseColor(color.trim());
    }

    // 0 - 2
    private static class RankingItemViews {
        public View itemView;
        public ImageView iconView;
        public TextView nameView;
        public TextView spendView;
    }

    // reloads the billboard when event 15 is fired
    private DataListener eventListener = new DataListener() {

        @Override
        public void onEvent(int eventType, Object... params) {
            // The reload is posted through GameContext instead of running inside DataManager's
            // callback.
            GameContext.getInstance().post(new Runnable() {

                @Override
                public void run() {
                    dataLoader.reload();
                }
            });
        }
    };

    @Override
    public boolean isScrollAtTop() {
        // True only when the scroll view is at offset 0.
        return scrollView.getScrollY() == 0;
    }

    @Override
    public void destroy() {
        // Stops the countdown and releases the ranking view. It then unregisters the event 15
        // listener so no reload is posted after teardown, and finally frees the inherited
        // resources and the web agent.
        super.destroy();
        countDownView.stop();
        rankingView.release();
        DataManager.unregister(eventListener);
        releaseResources();
        webViewAgent.onDestroy();
    }
}
