/*
 * Builds the post composer screen. The user types a title and content, tags up to five stocks, and
 * adds one kind of media. The media can be a background image behind short text, a set of gallery
 * photos, or a preview card for the first URL in the text, fetched after a three-second pause. The
 * mediaMode field records which of these is active. hideLinkPreview, clearContentBgSelected and
 * appendPostImageUriList each switch off the other kinds before turning one on. The host activity
 * is cast to PostCreationFragmentListener in onAttach. It feeds in picked images and stock codes
 * and calls postToServer, which sends a plain or image post and uses isPostingToServer to ignore
 * repeat taps while a request is in flight.
 */
package com.welvito.co.stockflash.Post;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.welvito.co.stockflash.DataModel.BasicInfo;
import com.welvito.co.stockflash.DataModel.PostBg;
import com.welvito.co.stockflash.DataModel.PostCreation;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Badge;
import com.welvito.co.stockflash.ToolUtil.DialogUtils;
import com.welvito.co.stockflash.ToolUtil.FileUtil;
import com.welvito.co.stockflash.ToolUtil.Formatter;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.MyColorScheme;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.MiscellTool;
import com.welvito.co.stockflash.ToolUtil.PredicateLayout;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.welvito.co.stockflash.ToolUtil.UITool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick serves the background reset button, the gallery button, the stock add button, the
 * image cells and the remove buttons created for each stock chip; the chips are recognised by a
 * String tag rather than by id.
 */
public class PostCreationFragment extends Fragment implements View.OnClickListener {

    //listener
    private PostCreationFragmentListener postCreationFragmentListener;

    //UI
    private ImageView avatar, contentBg, defaultBgBtnIcon, galleryPicker, stockCodeAddBtn;
    private EditText title, content;
    private TextView username, stockTagAddHints;
    private ConstraintLayout badgeArea;
    private PredicateLayout stockSelectedSession;
    /**
     * The fourth image cell sits in this frame with an overlay layer and a counter text on top;
     * the overlay is shown only when more than four images are picked.
     */
    private View postFourthImageLayer;
    private TextView postFourthImageMoreNum;
    private FrameLayout postFourthImageFrame;
    /**
     * Used alone, at fit-center, when exactly one image is picked; two or more images use the grid
     * rows instead.
     */
    private ImageView ImageOnlyOne;
    private ConstraintLayout imageRowOne, imageRowTwo, linkPreviewFrame;
    private TextView linkPreviewTitle, linkPreviewDescription, linkPreviewUrl;
    private ImageView linkPreviewImage;

    //Adapter
    private PostCreationBackGroundOptionAdapter postCreationBackGroundOptionAdapter;

    //Data List
    private List<Uri> postImageUriList = new ArrayList<>();
    /**
     * Kept free of duplicates by stockTagAdded and trimmed back to five entries by
     * updateStockTagUI.
     */
    private List<String> stockCodeSelectedList = new ArrayList<>();

    //Data
    private int currentContentLength = 0;
    /**
     * Pixel sizes computed in onAttach and handed to Glide as target sizes; they stay 0 until the
     * fragment is attached.
     */
    private int squareLayoutWidth = 0, quarterOfSquareLayoutWidth = 0, contentBgHeight = 0;
    private int mediaMode = MODE_CONTENT;  // 0 is textOnly , 1 is textWIthBg, 2 is textWithImage, 3 is textWithLink; invisible in db but for UI purpose
    /**
     * Null means no background is chosen; the id is sent only with a text-only post.
     */
    private String contentBgSelectedId = null;

    /**
     * Filled in initView in the same order as POST_IMAGE_ID, so cell i always shows list entry i
     * and onClick maps each id back to indexes 0 to 3.
     */
    private ImageView[] imageViewArr = new ImageView[4];
    private static final int[] POST_IMAGE_ID = {
            R.id.post_session_first_image,
            R.id.post_session_second_image,
            R.id.post_session_third_image,
            R.id.post_session_fourth_image
    };

    /**
     * Possible values of mediaMode.
     */
    private static final int MODE_CONTENT = 0;
    private static final int MODE_CONTENT_BG = 1;
    private static final int MODE_PHOTOS = 2;
    private static final int MODE_LINK_PREVIEW = 3;

    public int getMediaMode() {
        return mediaMode;
    }

    /**
     * No range check is done; callers pass one of the MODE_ constants.
     */
    public void setMediaMode(int mediaMode) {
        this.mediaMode = mediaMode;
    }

    //Link Preview
    private TextCrawler textCrawler;
    private boolean linkPreviewFinished = false;

    //States
    private boolean isPostingToServer = false;

    /**
     * initView must run first, because the later steps use the view references it looks up.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        UITool.DebugLog("TEST", "PostCreationFragment", "onCreateView");
        View view = inflater.inflate(R.layout.post_creation_fragment, container, false);

        initView(view);

        initStaticText();

        setupListener();

        setupData();

        return view;
    }

    /**
     * The image cells get their click listener in initView, where they are looked up.
     */
    private void setupListener() {
        galleryPicker.setOnClickListener(this);
        defaultBgBtnIcon.setOnClickListener(this);
        stockCodeAddBtn.setOnClickListener(this);
        content.addTextChangedListener(contentTextWatcher);
    }

    /**
     * A background is applied only while the content is shorter than this, and typing past it
     * removes the background.
     */
    private static final int CONTENT_LENGTH_LIMIT = 80;
    private TextWatcher contentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Length counts UTF-16 chars of the whole content, not only the edited part.
            Integer newTotalStringLength = s.length();
            setCurrentContentLength(newTotalStringLength);

            // With a background chosen, 81 chars clears it but exactly 80 keeps it;
            // contentBgSelected refuses a new background at 80, because it needs fewer than 80.
            if (getCurrentContentLength() > CONTENT_LENGTH_LIMIT && getContentBgSelectedId() != null) {
                clearContentBgSelected();
            }

            //text with link preview
            UITool.DebugLog("CREATION::", "onTextChanged", s.toString());
            // A preview is only tried while no background or photos are active, and only the first
            // URL found in the text is used.
            if ((getMediaMode() == MODE_CONTENT || getMediaMode() == MODE_LINK_PREVIEW)
                    && MiscellTool.extractUrls(s.toString()).size() > 0) {
                String url = MiscellTool.extractUrls(s.toString()).get(0);
                // The timer restarts only when the first URL differs from the tracked one, so
                // edits elsewhere in the text do not delay or repeat the fetch.
                if (!currentUrl.equals(url)) {
                    //url is different !
                    hideLinkPreview();
                    currentUrl = MiscellTool.extractUrls(s.toString()).get(0);
                    startTextReviewTimerCount();
                }
            } else if (getMediaMode() == MODE_CONTENT || getMediaMode() == MODE_LINK_PREVIEW) {
                hideLinkPreview();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Whole seconds left on the preview timer, updated on each tick.
     */
    private int countDown = 0;
    private CountDownTimer countDownTimer;

    //For Link Preview
    private String currentUrl = "";
    /**
     * onPos fills the card when a crawl ends. The card is made visible only when the page gave a
     * title or a description, while a page image alone switches the mode to link preview.
     */
    private LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {
        @Override
        public void onPre() {
        }

        @Override
        public void onPos(SourceContent sourceContent, boolean isNull) {
            if (linkPreviewImage != null && sourceContent.getImages() != null && sourceContent.getImages().size() > 0) {
                Glide.with(getContext())
                        .load(UITool.getResizedImageUrl(sourceContent.getImages().get(0), 100))
                        .apply(RequestOptions.centerCropTransform())
                        .into(linkPreviewImage);
                setMediaMode(MODE_LINK_PREVIEW);
            }
            if (linkPreviewTitle != null) {
                linkPreviewTitle.setText(sourceContent.getTitle());
            }
            if (linkPreviewDescription != null) {
                linkPreviewDescription.setText(sourceContent.getDescription());
            }
            if (linkPreviewUrl != null) {
                linkPreviewUrl.setText(sourceContent.getUrl());
            }
            if (sourceContent.getTitle().length() > 0 || sourceContent.getDescription().length() > 0) {
                linkPreviewFrame.setVisibility(View.VISIBLE);
                setMediaMode(MODE_LINK_PREVIEW);
            }
        }
    };

    /**
     * Debounce for the link preview. The timer is built once and reused, and cancel followed by
     * start restarts the full 3000 ms window. For example, a URL typed at 0 s and replaced at 2 s
     * is crawled only at 5 s, using the second URL.
     */
    private void startTextReviewTimerCount() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // If a tick reports under one second left, onFinish is called directly;
                    // onFinish then cancels the timer so the crawl is not started a second time.
                    countDown = (int) (millisUntilFinished / 1000);
                    if (countDown == 0) {
                        onFinish();
                    }
                }

                @Override
                public void onFinish() {
                    // Reads currentUrl when the timer fires, so the latest URL is crawled rather
                    // than the one present when the timer was first built.
                    if (textCrawler != null) {
                        textCrawler.makePreview(linkPreviewCallback, currentUrl);
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
            };
        }

        countDownTimer.cancel();
        countDownTimer.start();
    }

    /**
     * Returns to the no-link state: it forgets the tracked URL, stops the timer and any running
     * crawl, blanks and hides the card, and sets the mode to plain content. Callers that want
     * another mode must set it afterwards.
     */
    private void hideLinkPreview() {
        currentUrl = "";
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (textCrawler != null) {
            textCrawler.cancel();
        }
        if (linkPreviewFrame != null) {
            linkPreviewFrame.setVisibility(View.GONE);
            setMediaMode(MODE_CONTENT);
        }
        if (linkPreviewImage != null) {
            linkPreviewImage.setImageDrawable(null);
        }
        if (linkPreviewTitle != null) {
            linkPreviewTitle.setText("");
        }
        if (linkPreviewDescription != null) {
            linkPreviewDescription.setText("");
        }
        if (linkPreviewUrl != null) {
            linkPreviewUrl.setText("");
        }
    }

    /**
     * Blanks the card fields. With isLoading true the empty frame stays visible and the mode is
     * left alone; with false it is hidden and the mode returns to plain content.
     */
    private void clearLinkPreview(boolean isLoading) {
        if (linkPreviewFrame != null) {
            if (isLoading) {
                linkPreviewFrame.setVisibility(View.VISIBLE);
            } else {
                linkPreviewFrame.setVisibility(View.GONE);
                setMediaMode(MODE_CONTENT);
            }
        }
        if (linkPreviewImage != null) {
            linkPreviewImage.setImageDrawable(null);
        }
        if (linkPreviewTitle != null) {
            linkPreviewTitle.setText("");
        }
        if (linkPreviewDescription != null) {
            linkPreviewDescription.setText("");
        }
        if (linkPreviewUrl != null) {
            linkPreviewUrl.setText("");
        }
    }

    /**
     * Stops the crawler and the timer so that neither calls back into the fragment after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (textCrawler != null) {
            textCrawler.cancel();
            textCrawler = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Fills the header with the account name, badge and avatar, and returns early when the
     * fragment has no context.
     */
    private void setupData() {
        if (getContext() == null) {
            return;
        }

        username.setText(MyAccount.getNAME());

        badgeArea.removeAllViews();
        //addBadgeSession to a ConstraintLayout
        if (badgeArea != null && MyAccount.getMyProfile().getBadge() != null) {
            // The badge needs the area's measured width, which is only known after layout. The
            // listener removes itself after its first call, so the badge is added only once.
            badgeArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    badgeArea.addView(
                            Badge.getBadgeSession(getContext(),
                                    badgeArea.getMeasuredWidth(),
                                    MyAccount.getMyProfile().getBadge(),
                                    80));
                    badgeArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }

        Glide.with(getContext())
                .load(UITool.getResizedImageUrl(MyAccount.getMyProfile().getProfilePic(), 100))
                .apply(RequestOptions.circleCropTransform())
                .apply(RequestOptions.placeholderOf(R.drawable.default_profile_pic_circle))
                .into(avatar);
    }

    /**
     * Shows a chosen background behind the content. The link preview is hidden first in every
     * case, but the background is applied only for content under CONTENT_LENGTH_LIMIT; otherwise
     * the mode is left as plain content.
     */
    public void contentBgSelected(PostBg postBg) {
        hideLinkPreview();  // dont allow bg and link preview coexist
        if (getContext() == null) {
            return;
        }
        if (getCurrentContentLength() < CONTENT_LENGTH_LIMIT) {
            Glide.with(getContext())
                    .load(R.drawable.default_bg_btn_unselected)
                    .into(defaultBgBtnIcon);
            contentBg.setVisibility(View.VISIBLE);
            content.setGravity(Gravity.CENTER);
            PostSession.setContentTextGravity(getContext(), content, true);
            setContentBgSelectedId(postBg.getId());
            content.setTextColor(Color.WHITE);
            // The image is loaded at the full square width with a 4:3 height, as contentBgHeight
            // is computed in onAttach.
            Glide.with(getContext())
                    .load(UITool.getResizedImageUrl(postBg.getImg(), squareLayoutWidth))
                    .apply(RequestOptions.overrideOf(squareLayoutWidth, contentBgHeight))
                    .into(contentBg);
            setMediaMode(MODE_CONTENT_BG);
        }
    }

    /**
     * Removes the background and restores the plain text look (no centering, black text, default
     * button shown as selected).
     */
    public void clearContentBgSelected() {
        if (getContext() == null) {
            return;
        }
        if (postCreationBackGroundOptionAdapter != null) {
            // The adapter's current position is saved as the last one before being set to -1, so
            // notifying that position redraws the old option as unselected.
            postCreationBackGroundOptionAdapter.setLastPositionClicked(postCreationBackGroundOptionAdapter.getCurrentClickedPosition());
            postCreationBackGroundOptionAdapter.setCurrentClickedPosition(-1);
            postCreationBackGroundOptionAdapter.notifyItemChanged(postCreationBackGroundOptionAdapter.getLastPositionClicked());
        }
        Glide.with(getContext())
                .load(R.drawable.default_bg_btn_selected)
                .into(defaultBgBtnIcon);
        contentBg.setVisibility(View.GONE);
        content.setGravity(Gravity.NO_GRAVITY);
        PostSession.setContentTextGravity(getContext(), content, false);
        setContentBgSelectedId(null);
        content.setTextColor(Color.BLACK);
        contentBg.setImageDrawable(null);
        // With photos present the mode is left alone, so clearing the background does not push a
        // photo post back to plain content.
        if (getPostImageUriList().size() == 0) {
            setMediaMode(MODE_CONTENT);
        }
    }

    /**
     * Hints come from the app's localized string table by key.
     */
    private void initStaticText() {
        title.setHint(System.getLocalString("posting_page_content_title_hint"));
        stockTagAddHints.setText(System.getLocalString("posting_page_add_stock_hint"));
        content.setHint(System.getLocalString("posting_page_content_hint"));
    }

    /**
     * Looks up every view and creates the text crawler. Both must exist before the text watcher
     * and preview callback run, since those read them.
     */
    private void initView(View view) {
        textCrawler = new TextCrawler();

        avatar = (ImageView) view.findViewById(R.id.post_creation_fragment_avatar);
        username = (TextView) view.findViewById(R.id.post_creation_fragment_username);
        badgeArea = (ConstraintLayout) view.findViewById(R.id.post_creation_fragment_badge_area);
        title = (EditText) view.findViewById(R.id.post_creation_fragment_title_et);
        stockTagAddHints = (TextView) view.findViewById(R.id.post_creation_fragment_stock_tag_add_hints);
        content = (EditText) view.findViewById(R.id.post_creation_fragment_content_et);
        contentBg = (ImageView) view.findViewById(R.id.post_creation_fragment_content_et_background_image_view);
        stockCodeAddBtn = (ImageView) view.findViewById(R.id.post_creation_fragment_stock_code_add_btn);
        stockSelectedSession = (PredicateLayout) view.findViewById(R.id.post_creation_fragment_stock_selected_session);
        defaultBgBtnIcon = (ImageView) view.findViewById(R.id.post_creation_fragment_default_bg_btn_icon);
        galleryPicker = (ImageView) view.findViewById(R.id.post_creation_fragment_gallery_btn_icon);

        ///ImagePart
        ImageOnlyOne = (ImageView) view.findViewById(R.id.post_session_image_only_one);
        imageRowOne = (ConstraintLayout) view.findViewById(R.id.post_session_image_row_one);
        imageRowTwo = (ConstraintLayout) view.findViewById(R.id.post_session_image_row_two);

        for (int i = 0; i < imageViewArr.length; i++) {
            imageViewArr[i] = (ImageView) view.findViewById(POST_IMAGE_ID[i]);
            imageViewArr[i].setOnClickListener(this);
        }
        ImageOnlyOne.setOnClickListener(this);

        postFourthImageFrame = (FrameLayout) view.findViewById(R.id.post_session_fourth_image_frame);
        postFourthImageLayer = (View) view.findViewById(R.id.post_session_fourth_image_layer);
        postFourthImageMoreNum = (TextView) view.findViewById(R.id.post_session_fourth_image_more_num);

        ///Background Option Part
        RecyclerView bgOptionRecyclerView = (RecyclerView) view.findViewById(R.id.post_creation_fragment_bg_option_recycler_view);
        // The background option list scrolls horizontally.
        postCreationBackGroundOptionAdapter = new PostCreationBackGroundOptionAdapter(getContext());
        bgOptionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        bgOptionRecyclerView.setAdapter(postCreationBackGroundOptionAdapter);

        ///external link preview part
        linkPreviewFrame = (ConstraintLayout) view.findViewById(R.id.link_preview_row);
        linkPreviewImage = (ImageView) view.findViewById(R.id.link_preview_image);
        linkPreviewTitle = (TextView) view.findViewById(R.id.link_preview_title);
        linkPreviewDescription = (TextView) view.findViewById(R.id.link_preview_description);
        linkPreviewUrl = (TextView) view.findViewById(R.id.link_preview_url);
    }

    public List<Uri> getPostImageUriList() {
        return postImageUriList;
    }

    public int getCurrentContentLength() {
        return currentContentLength;
    }

    public void setCurrentContentLength(int currentContentLength) {
        this.currentContentLength = currentContentLength;
    }

    public boolean isPostingToServer() {
        return isPostingToServer;
    }

    public void setPostingToServer(boolean postingToServer) {
        isPostingToServer = postingToServer;
    }

    public String getContentBgSelectedId() {
        return contentBgSelectedId;
    }

    public void setContentBgSelectedId(String contentBgSelectedId) {
        this.contentBgSelectedId = contentBgSelectedId;
    }

    /**
     * The order matters: hideLinkPreview and clearContentBgSelected both set the mode to plain
     * content, and updatePostImageUI runs last so the final mode becomes photos.
     */
    public void appendPostImageUriList(List<Uri> uriList) {
        hideLinkPreview(); //dont allow photo and link preview coexist
        clearContentBgSelected();  //dont allow photo and bg coexist
        postImageUriList.addAll(uriList);
        updatePostImageUI();
    }

    /**
     * Any position at or past the end is ignored; for example, with 3 images, position 3 changes
     * nothing.
     */
    public void removeItemFromPostImageUriList(int position) {
        if (getPostImageUriList().size() == 0 || getPostImageUriList().size() < position + 1) {
            return;
        } else {
            postImageUriList.remove(position);
            updatePostImageUI();
        }
    }

    /**
     * Removing all images lets updatePostImageUI return the mode from photos to plain content.
     */
    public void removeAllPostImageUriList() {
        postImageUriList.clear();
        updatePostImageUI();
    }

    /**
     * Redraws the image grid from the list. With 0 images everything is hidden, 1 uses the single
     * view, 2 shows row one, 3 shows both rows with the fourth frame hidden, and 4 shows all four
     * cells. Beyond four, the overlay shows the extra count, so 7 images reads "3+".
     */
    private void updatePostImageUI() {
        if (getContext() == null) {
            return;
        }
        int imageCount = getPostImageUriList().size();

        // The mode drops back to plain content only if it was photos, so an active background or
        // link preview is not overwritten when the list is empty.
        if (imageCount > 0) {
            setMediaMode(MODE_PHOTOS);
        }else if (getMediaMode() == MODE_PHOTOS){
            setMediaMode(MODE_CONTENT);
        }

        ImageOnlyOne.setImageDrawable(null);

        for (ImageView imageView : imageViewArr) {
            imageView.setBackgroundDrawable(null);
        }

        //setUp visibility for ConstraintLayout
        if (imageCount == 0) {
            ImageOnlyOne.setVisibility(View.GONE);
            imageRowOne.setVisibility(View.GONE);
            imageRowTwo.setVisibility(View.GONE);
        } else if (imageCount <= 4) {
            switch (imageCount) {
                case 1:
                    ImageOnlyOne.setVisibility(View.VISIBLE);
                    imageRowOne.setVisibility(View.GONE);
                    imageRowTwo.setVisibility(View.GONE);
                    break;
                case 2:
                    ImageOnlyOne.setVisibility(View.GONE);
                    imageRowOne.setVisibility(View.VISIBLE);
                    imageRowTwo.setVisibility(View.GONE);
                    break;
                case 3:
                    ImageOnlyOne.setVisibility(View.GONE);
                    imageRowOne.setVisibility(View.VISIBLE);
                    imageRowTwo.setVisibility(View.VISIBLE);
                    postFourthImageFrame.setVisibility(View.GONE);
                    break;
                case 4:
                    ImageOnlyOne.setVisibility(View.GONE);
                    imageRowOne.setVisibility(View.VISIBLE);
                    imageRowTwo.setVisibility(View.VISIBLE);
                    postFourthImageFrame.setVisibility(View.VISIBLE);
                    postFourthImageLayer.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else { // more than 4
            ImageOnlyOne.setVisibility(View.GONE);
            imageRowOne.setVisibility(View.VISIBLE);
            imageRowTwo.setVisibility(View.VISIBLE);
            postFourthImageFrame.setVisibility(View.VISIBLE);
            postFourthImageLayer.setVisibility(View.VISIBLE);
            postFourthImageMoreNum.setText(String.valueOf(imageCount - 4) + "+");
        }

        //loadImage

        if (imageCount == 1) {
            Glide.with(getContext())
                    .load(getPostImageUriList().get(0))
                    .apply(RequestOptions.fitCenterTransform())
                    .into(ImageOnlyOne);
        } else {
            // Target size passed to Glide for each grid cell.
            int firstItemWidth = 0;

            //The most imageCount can get is four
            if (imageCount > 4) {
                // Only the first four images are drawn, even when more are picked.
                imageCount = 4;
            }

            if (imageCount > 0) {
                for (int i = 0; i < imageCount; i++) {
                    firstItemWidth = quarterOfSquareLayoutWidth;
                    // In the three-image layout the third image spans the full width at half
                    // height. With a square width of 1000 it is requested at 1000 by 500, while
                    // the other cells are requested as squares of quarterOfSquareLayoutWidth.
                    if (imageCount == 3 && i == 2) {
                        firstItemWidth = squareLayoutWidth;
                    }

                    Glide.with(getContext())
                            .load(getPostImageUriList().get(i))
                            .apply(RequestOptions.overrideOf(firstItemWidth, imageCount == 3 && i == 2 ? firstItemWidth / 2 : firstItemWidth))
                            .apply(RequestOptions.centerCropTransform())
                            .into(imageViewArr[i]);
                }
            }
        }
    }

    /**
     * A code already in the list is ignored, and the chips are rebuilt only when a new code is
     * added.
     */
    public void stockTagAdded(String stockCode) {

        if (!getStockCodeSelectedList().contains(stockCode)) {
            getStockCodeSelectedList().add(stockCode);
            updateStockTagUI();
        }

    }

    /**
     * Rebuilds the stock chips from the list. A sixth entry is removed again with a toast, and the
     * five chips already shown stay as they are. Only codes found in the global stock map get a
     * chip, but the others stay in the list and are still sent with the post.
     */
    private void updateStockTagUI() {
        if (getContext() == null) {
            return;
        }

        if (getStockCodeSelectedList().size() == 6) {
            getStockCodeSelectedList().remove(5);
            Toast.makeText(getContext(), "You can only Tag 5 stocks", Toast.LENGTH_SHORT).show();
        } else {
            stockSelectedSession.removeAllViews();
            if (getStockCodeSelectedList().size() == 0) {
                stockTagAddHints.setVisibility(View.VISIBLE);
            } else {
                stockTagAddHints.setVisibility(View.GONE);
                for (String stockCodeSelected : getStockCodeSelectedList()) {
                    if (System.getStockCodeObjectHashMap().containsKey(stockCodeSelected)) {
                        LinearLayout barSession = new LinearLayout(getContext());
                        barSession.setOrientation(LinearLayout.HORIZONTAL);

                        TextView stockName = new TextView(getContext());
                        stockName.setTextColor(MyColorScheme.getStockBlueColor(getContext()));
                        // Chip text is "#", the stock name, a space, then the stock number as
                        // formatted by Formatter.
                        stockName.setText("#" + ((BasicInfo) System.getStockCodeObjectHashMap().get(stockCodeSelected)).getName().getLang() + " " + Formatter.getStockCodeNo(stockCodeSelected));

                        ImageView removeBtn = new ImageView(getContext());
                        LinearLayout.LayoutParams removeBtnLayoutParams = new LinearLayout.LayoutParams((int) UITool.convertDpToPixel(15), (int) UITool.convertDpToPixel(15));
                        removeBtnLayoutParams.gravity = Gravity.CENTER;
                        // Margins set on LayoutParams are in raw pixels, unlike the 15 dp size
                        // above, which is converted.
                        removeBtnLayoutParams.leftMargin = 7;
                        removeBtnLayoutParams.rightMargin = 14;
                        removeBtn.setLayoutParams(removeBtnLayoutParams);

                        // Set directly, not through Glide: Glide keeps its request in the view's tag,
                        // which the code below takes for the stock code.
                        removeBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        removeBtn.setImageResource(R.drawable.sv_button_search_cross);

                        // onClick treats any clicked view with a String tag as a remove request
                        // for that stock code.
                        removeBtn.setTag(stockCodeSelected);
                        removeBtn.setOnClickListener(this);

                        barSession.addView(stockName);
                        barSession.addView(removeBtn);

                        stockSelectedSession.addView(barSession);
                    }
                }
            }
        }
    }

    /**
     * Only changes the list; onClick calls updateStockTagUI afterwards to redraw the chips.
     */
    private void removeStockSelected(String stockCode) {
        if (getStockCodeSelectedList().contains(stockCode)) {
            getStockCodeSelectedList().remove(stockCode);
        }
    }

    /**
     * Computes the layout sizes from the screen width. With a 1080 px screen, 40 px padding and a
     * 20 px gallery frame, the square width is 1000, the quarter width (1000 - 20) / 2 = 490, and
     * the background height 1000 / 4 * 3 = 750.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        postCreationFragmentListener = (PostCreationFragmentListener) context;
        squareLayoutWidth = System.getScreenWidth() - UITool.getGeneralPadding(context) * 2;
        quarterOfSquareLayoutWidth = (System.getScreenWidth() - UITool.getGeneralPadding(context) * 2 - UITool.getGalleryViewFrameWidth(context)) / 2;
        contentBgHeight = (squareLayoutWidth / 4) * 3;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_creation_fragment_default_bg_btn_icon:
                clearContentBgSelected();
                break;
            case R.id.post_creation_fragment_gallery_btn_icon:
                // A limit of zero or less shows the localized ban message instead of opening the
                // picker.
                if (MyAccount.getPostMaxImageLimit() > 0) {
                    openGalleryPicker();
                } else {
                    Toast.makeText(getContext(), System.getLocalString("POST_IMAGE_LEVEL_BANNED"), Toast.LENGTH_SHORT).show();
                }
                break;
            // Each cell passes the full list with its own index. The fourth cell and its overlay
            // both start at index 3.
            case R.id.post_session_first_image:
                postCreationFragmentListener.postImageClicked(getPostImageUriList(), 0);
                break;
            case R.id.post_session_fourth_image_layer:
                postCreationFragmentListener.postImageClicked(getPostImageUriList(), 3);
                break;
            case R.id.post_session_fourth_image:
                postCreationFragmentListener.postImageClicked(getPostImageUriList(), 3);
                break;
            case R.id.post_session_image_only_one:
                postCreationFragmentListener.postImageClicked(getPostImageUriList(), 0);
                break;
            case R.id.post_session_second_image:
                postCreationFragmentListener.postImageClicked(getPostImageUriList(), 1);
                break;
            case R.id.post_session_third_image:
                postCreationFragmentListener.postImageClicked(getPostImageUriList(), 2);
                break;
            case R.id.post_creation_fragment_stock_code_add_btn:
                postCreationFragmentListener.stockCodeAddBtnClicked();
                break;
            default:
                break;
        }

        // This check runs after the switch for every click, not only in the default case.
        if (v.getTag() != null && v.getTag() instanceof String) {
            removeStockSelected((String) v.getTag());
            updateStockTagUI();
        }
    }

    /**
     * The picker is told how many images can still be added; for example, a limit of 9 with 4
     * already picked allows 5.
     */
    private void openGalleryPicker() {
        int maxImgSelectable = MyAccount.getPostMaxImageLimit() - getPostImageUriList().size();
        postCreationFragmentListener.checkPermissionAndOpenMatissePickerFromPostCreationFragment(maxImgSelectable);
    }

    /**
     * Empty content only shows a toast, and a call made while a request is in flight does nothing.
     * Otherwise the flag is set and a progress dialog is shown until the callback resolves.
     */
    public void postToServer() {
        if (content.getText().length() == 0) {
            Toast.makeText(getContext(), "請輸入內容", Toast.LENGTH_SHORT).show();
        } else if (isPostingToServer()) {
            //already posting, ignore
        } else {
            setPostingToServer(true);

            final ProgressDialog progressDialog = DialogUtils.LoadingProgressDialog.getProgressDialog(getContext());
            progressDialog.show();

            // Posts without images send the background id; posts with images send the files and no
            // background id, since adding images clears the background.
            if (getPostImageUriList().size() == 0) {
                //postWithoutImage

                MyAccount.posting(getContext(),
                        title.getText().toString(),
                        content.getText().toString(),
                        getStockCodeSelectedList().toArray(new String[getStockCodeSelectedList().size()]),
                        getContentBgSelectedId(),
                        new Callback<PostCreation>() {
                            @Override
                            public void onResponse(@NonNull Call<PostCreation> call, @NonNull Response<PostCreation> response) {
                                if (response.body() != null) {
                                    switch (response.body().getStatus()) {
                                        // Status 0 counts as success only when data is present;
                                        // status 0 with no data is handled like a retryable
                                        // failure.
                                        case 0:
                                            if (response.body().getData() != null) {
                                                postCreationFragmentListener.postToServerSuccessfully();
                                                progressDialog.dismiss();

                                                //tracking
                                                if (response.body().getData() != null) {
                                                    TrackingHelper.saveEvent(getContext(),
                                                            "post_create",
                                                            "post_id",
                                                            response.body().getData().getPostId(),
                                                            "stock_codes",
                                                            getStockCodeSelectedList().toArray(new String[0]));
                                                }
                                            } else {
                                                UITool.makeRetryToast(getContext());
                                                setPostingToServer(false);
                                                progressDialog.dismiss();
                                            }
                                            break;
                                        // Each known error status shows its localized message,
                                        // clears the posting flag and dismisses the dialog, so the
                                        // user can try again.
                                        case 30000:
                                            //POST_DAILY_LIMIT_REACHED
                                            Toast.makeText(getContext(), System.getLocalString("POST_DAILY_LIMIT_REACHED"), Toast.LENGTH_SHORT).show();
                                            setPostingToServer(false);
                                            progressDialog.dismiss();
                                            break;
                                        case 30001:
                                            //POST_IMAGE_NOT_ALLOWED
                                            Toast.makeText(getContext(), System.getLocalString("POST_IMAGE_NOT_ALLOWED"), Toast.LENGTH_SHORT).show();
                                            setPostingToServer(false);
                                            progressDialog.dismiss();
                                            break;
                                        case 30002:
                                            //POST_BG_NOT_FOUND
                                            Toast.makeText(getContext(), System.getLocalString("POST_BG_NOT_FOUND"), Toast.LENGTH_SHORT).show();
                                            setPostingToServer(false);
                                            progressDialog.dismiss();
                                            break;
                                        // The maintenance dialog is shown, but the flag and the
                                        // progress dialog are left as they are.
                                        case 99:
                                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                                            break;
                                        default:
                                            UITool.makeRetryToast(getContext());
                                            setPostingToServer(false);
                                            progressDialog.dismiss();
                                            break;
                                    }
                                } else {
                                    UITool.makeRetryToast(getContext());
                                    setPostingToServer(false);
                                    progressDialog.dismiss();
                                }
                            }

                            // A transport failure only logs and resets state, with no toast shown
                            // to the user.
                            @Override
                            public void onFailure(@NonNull Call<PostCreation> call, @NonNull Throwable t) {
                                UITool.DebugLog("TEST", "postToServer failed", t.toString());
                                setPostingToServer(false);
                                progressDialog.dismiss();
                            }
                        });
            } else {
                // Entries stay null where a URI cannot be resolved to a file path. Each resolved
                // image is compressed and resized by FileUtil inside this method, before the
                // request is made.
                File[] fileArr = new File[getPostImageUriList().size()];

                for (int i = 0; i < getPostImageUriList().size(); i++) {
                    String filePath = FileUtil.getRealFilePath(getContext(), getPostImageUriList().get(i));
                    if (filePath != null) {
                        fileArr[i] = FileUtil.compressAndResizeImageFile(filePath, 60);
                    }
                }

                //postWithImages
                MyAccount.postingWithImage(getContext(),
                        title.getText().toString(),
                        content.getText().toString(),
                        getStockCodeSelectedList().toArray(new String[getStockCodeSelectedList().size()]),
                        fileArr,
                        new Callback<PostCreation>() {
                            @Override
                            public void onResponse(@NonNull Call<PostCreation> call, @NonNull Response<PostCreation> response) {
                                if (response.body() != null) {
                                    switch (response.body().getStatus()) {
                                        // In the image path, status 0 notifies the host even when
                                        // data is missing; only the tracking event needs data.
                                        case 0:
                                            postCreationFragmentListener.postToServerSuccessfully();
                                            progressDialog.dismiss();

                                            //tracking
                                            if (response.body().getData() != null) {
                                                TrackingHelper.saveEvent(getContext(),
                                                        "post_create",
                                                        "post_id",
                                                        response.body().getData().getPostId(),
                                                        "stock_codes",
                                                        getStockCodeSelectedList().toArray(new String[0]));
                                            }
                                            break;
                                        case 99:
                                            DialogUtils.MaintenanceModeDialog.showMaintenanceMode(getContext());
                                            break;
                                        // Unlisted statuses are logged and the state is reset,
                                        // without any toast.
                                        default:
                                            UITool.DebugLog("TEST", "failed! response.body().getStatus() ", String.valueOf(response.body().getStatus()));
                                            setPostingToServer(false);
                                            progressDialog.dismiss();
                                            break;
                                    }
                                } else {
                                    UITool.makeRetryToast(getContext());
                                    setPostingToServer(false);
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<PostCreation> call, @NonNull Throwable t) {
                                UITool.DebugLog("TEST", "postingWithImage failed", t.toString());
                                setPostingToServer(false);
                                progressDialog.dismiss();
                            }
                        });
            }
        }

    }

    /**
     * Returns the live list, so changes made by callers affect what is posted and what the chips
     * show.
     */
    public List<String> getStockCodeSelectedList() {
        return stockCodeSelectedList;
    }

    /**
     * A callback interface that all activities containing this fragment must
     * implement.
     */
    public interface PostCreationFragmentListener {
        void postToServerSuccessfully();

        void stockCodeAddBtnClicked();

        /**
         * Receives how many more images may be picked, computed by openGalleryPicker.
         */
        void checkPermissionAndOpenMatissePickerFromPostCreationFragment(int maxImgSelectable);

        /**
         * Receives the full image list and the index of the tapped cell, from 0 to 3.
         */
        void postImageClicked(List<Uri> postImageUriList, int startPosition);
    }

}
