/*
 * Runs the spiral photo editing screen. The picture named by the extra_image_path extra is
 * decoded, and a person mask is computed off the UI thread with the Fritz vision predictor. The
 * masked result is shown over the original, with a spiral frame pair split into a back layer and a
 * front layer. The bottom bar toggles the effects and spiral strips, opens the sticker picker, or
 * saves. Text and image stickers are LG_StickerView overlays whose opacity and edge fading are
 * driven by one shared seekbar listener. Shared fields such as selectedView, ivChildPicture,
 * mCurrentView, mViews and the changes flag tie selection, deletion and the unsaved-changes prompt
 * together, and saving renders rl_content on an AsyncTask before moving to the gallery, with
 * interstitial ads shown on the way when one is loaded.
 */
package com.valtevia.spiralphotoeditor;

import ai.fritz.vision.FritzVisionImage;
import ai.fritz.vision.imagesegmentation.MaskClass;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.valtevia.spiralphotoeditor.activity.LG_GalleryActivity;
import com.valtevia.spiralphotoeditor.activity.LG_IconActivity;
import com.valtevia.spiralphotoeditor.collageviews.LG_MultiTouchListener;
import com.valtevia.spiralphotoeditor.collageviews.LG_SelectionListener;
import com.valtevia.spiralphotoeditor.dialog.LG_TextDialog;
import com.valtevia.spiralphotoeditor.listeners.LG_TextDoneListener;
import com.valtevia.spiralphotoeditor.utils.LG_DialogUtils;
import com.valtevia.spiralphotoeditor.utils.LG_Effects;
import com.valtevia.spiralphotoeditor.utils.LG_FileUtils;
import com.valtevia.spiralphotoeditor.utils.LG_Global;
import com.valtevia.spiralphotoeditor.utils.LG_ImageFilePath;
import com.valtevia.spiralphotoeditor.utils.LG_ShortSeekBar;
import com.valtevia.spiralphotoeditor.utils.LG_TransparentRect;
import com.valtevia.spiralphotoeditor.utils.LG_ViewState;
import com.valtevia.spiralphotoeditor.views.LG_StickerView;
import com.squareup.picasso.Picasso;
import com.startapp.sdk.adsbase.StartAppAd;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class LG_MainActivity extends LG_RemoverActivity {
    /**
     * One listener serves the four bottom bar buttons by switching on the view id; every branch
     * ends in return, so no case falls into the next.
     */
    View.OnClickListener bottomBarClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            boolean effectsShown;
            switch (v.getId()) {
                case R.id.ibEffects:
                    // Opening the effects strip is refused while no frame pair exists, meaning
                    // ivChildPicture is null, but an open strip can always be closed again.
                    effectsShown = effects_scroll.getVisibility() == View.VISIBLE;
                    if (!effectsShown && ivChildPicture == null) {
                        Toast.makeText(LG_MainActivity.this, "No view is added!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    effects_scroll.setVisibility(effectsShown ? View.GONE : View.VISIBLE);
                    if (selectedView != null) {
                        deselectCurrentView();
                    }
                    unEditSticker();
                    // The effects strip and the spiral strip are kept apart: opening one hides the
                    // other, and the frame selection and sticker edit mode are dropped first.
                    spiralEffectScroll.setVisibility(View.GONE);
                    return;
                case R.id.ibFrames:
                    if (selectedView != null) {
                        deselectCurrentView();
                    }
                    unEditSticker();
                    spiralEffectScroll.setVisibility(spiralEffectScroll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    effects_scroll.setVisibility(View.GONE);
                    return;
                case R.id.ibNext:
                    bitmaptTask = new CreateBitmaptTask();
                    bitmaptTask.execute();
                    // changes is cleared as soon as saving starts, before the task finishes, so a
                    // back press afterwards leaves without the warning dialog.
                    changes = false;
                    return;
                case R.id.ibStickers:
                    // fbInterShow only shows the ad 1200 ms later, so the listener set right after
                    // this call is already in place when the ad appears. The sticker picker opens
                    // only once the ad is dismissed.
                    if (fb_interstitialAd.isAdLoaded()) {
                        fbInterShow();
                        fb_interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Loading again here gives the next button press a fresh ad.
                                fb_interstitialAd.loadAd();

                                Intent intent2 = new Intent(LG_MainActivity.this, LG_IconActivity.class);
                                // Request code 1 routes the picker's answer to the sticker branch
                                // of onActivityResult, where an empty image_path means the user's
                                // own photo was asked for.
                                intent2.putExtra("mode", 0);
                                startActivityForResult(intent2, 1);
                                overridePendingTransition(0, 0);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                    } else {
                        // Without a loaded interstitial the picker opens at once and a StartAppAd
                        // is shown instead.
                        Intent intent1 = new Intent(LG_MainActivity.this, LG_IconActivity.class);
                        intent1.putExtra("mode", 0);
                        startActivityForResult(intent1, 1);
                        overridePendingTransition(0, 0);
                        StartAppAd.showAd(getApplicationContext());

                    }
            }
       }
    };

    LinearLayout ibEffects;
    LinearLayout ibStickers;
    LinearLayout ibSave;

    LinearLayout ibText;
    RelativeLayout rlIconsContainer;
    RelativeLayout rlIconsContainerOverlay;
    LinearLayout llFrameOpacitySeekbar;
    LinearLayout effects_scroll;
    LinearLayout llStickerSeekbar;
    SeekBar sbStickerFadding;
    SeekBar sbStickerOpacity;
    StickerSeekBarChangeInterfaceLG stickerSeekBarChangeInterface;
    /**
     * While 0, crops are forced square and actionOnCropComplete adds nothing. onActivityResult
     * sets it to 1 when the sticker picker returns an empty path, after which crops are free-form
     * and become faded stickers.
     */
    private int galleryImageType;
    /**
     * Read in onRequestPermissionsResult to choose between cameraClick and galleryClick once the
     * permission is granted.
     */
    private boolean mCamera;

    private boolean portrait;

    /**
     * Progress is scaled by 0.01 into a view alpha, so 100 gives full opacity and 35 gives 0.35.
     * Nothing happens while no frame pair exists, and every applied change marks the picture as
     * edited.
     */
    LG_ShortSeekBar frameOpacityListener = new LG_ShortSeekBar() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (ivChildPicture != null) {
                ivChildPicture.setAlpha(progress * 0.01f);
                changes = true;
            }
        }
    };

    /**
     * Kept so onDestroy can cancel a save that is still running.
     */
    CreateBitmaptTask bitmaptTask;
    ImageView ivMainPic;
    ImageView ivOrigionalPic;
    /**
     * The back view of the current frame pair, whose alpha the frame opacity bar drives. While it
     * is non-null, addIcon refuses to add another pair until deleteSpiralView clears it.
     */
    ImageView ivChildPicture;
    private Bitmap mBitmap;
    /**
     * Set by frame, sticker, text and opacity edits and cleared when saving starts; onBackPressed
     * shows the warning dialog while it is true.
     */
    public boolean changes;
    /**
     * The sticker currently in edit mode. setCurrentEdit and the onEdit callbacks swap it so one
     * sticker at a time is in edit mode.
     */
    public LG_StickerView mCurrentView;
    private Dialog dialog;
    private InterstitialAd fb_interstitialAd;
    LinearLayout FB_AdContainer;
    private AdView fb_banner;

    /**
     * Temp file the camera writes into for request code 10.
     */
    File photo;
    private Dialog exitDialog;
    /**
     * The front view of the frame pair. deselectView clears its selectionState but leaves this
     * field set, so deleteSpiralView can still find and remove the pair later.
     */
    View selectedView = null;
    ImageLocationTask imageLocationTask;
    /**
     * Bounds of the transparent region of ivMainPic, filled by calculateTransparentRectSize on the
     * ImageLocationTask thread.
     */
    public LG_TransparentRect LGTransparentRect;
    private LinearLayout llSpiralEffects;
    public LinearLayout spiralEffectScroll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With extra_portrait true the screen is locked to portrait; otherwise the requested
        // orientation is left unchanged.
        portrait = getIntent().getBooleanExtra("extra_portrait", false);
        if (portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // This must come before setContentView, since window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lg_main);
        // The interstitial starts loading now so it may be ready by the time stickers or save are
        // pressed. The 50 dp banner is added to fb_banner_container and loaded straight away.
        fb_interstitialAd = new InterstitialAd(this, getString(R.string.facebook_interstitial_id));
        fb_interstitialAd.loadAd();
        FB_AdContainer = (LinearLayout) findViewById(R.id.fb_banner_container);
        fb_banner = new AdView(this, getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);
        FB_AdContainer.addView(fb_banner);
        fb_banner.loadAd();
        effects_scroll = (LinearLayout) findViewById(R.id.effects_scroll);
        getSupportActionBar().hide();
        rlIconsContainer = (RelativeLayout) findViewById(R.id.rlIconsContainer);
        rlIconsContainerOverlay = (RelativeLayout) findViewById(R.id.rlIconsContainerOverLay);
        // A touch on empty space in either container drops the frame selection and sticker edit
        // mode. Returning false lets the event carry on to other handlers.
        rlIconsContainer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                deselectCurrentView();
                unEditSticker();
                return false;
            }
        });
        findViewById(R.id.rl_main).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                deselectCurrentView();
                unEditSticker();
                return false;
            }
        });
        ivMainPic = (ImageView) findViewById(R.id.ivMainPic);
        ivOrigionalPic = (ImageView) findViewById(R.id.ivOrigionalPic);
        final String imagePath = getIntent().getStringExtra("extra_image_path");
        // mBitmap is decoded on the UI thread for the original picture. The background thread
        // below decodes the same file again for segmentation.
        mBitmap = BitmapFactory.decodeFile(imagePath);
        ivOrigionalPic.setImageBitmap(mBitmap);
        ibStickers = (LinearLayout) findViewById(R.id.ibStickers);
        ibEffects = (LinearLayout) findViewById(R.id.ibEffects);
        ibSave = (LinearLayout) findViewById(R.id.ibNext);
        findViewById(R.id.ibFrames).setOnClickListener(bottomBarClickListener);
        ibStickers.setOnClickListener(bottomBarClickListener);
        ibEffects.setOnClickListener(bottomBarClickListener);
        ibSave.setOnClickListener(bottomBarClickListener);
        ibText = (LinearLayout) findViewById(R.id.ibText);
        ibText.setOnClickListener(optionsBarClickListener);
        ((SeekBar) findViewById(R.id.sbFrameOpacity)).setOnSeekBarChangeListener(frameOpacityListener);
        ivMainPic.postDelayed(new Runnable() {
            public void run() {
                imageLocationTask = new ImageLocationTask();
            }
        }, 500);
        llFrameOpacitySeekbar = (LinearLayout) findViewById(R.id.ll_frame_opacity_seekbar);
        stickerSeekBarChangeInterface = new StickerSeekBarChangeInterfaceLG();
        // A blank Paint and a null sticker are bound first, so the opacity branch of the shared
        // listener has a paint before any sticker exists.
        stickerSeekBarChangeInterface.setPaint(new Paint(), null);
        llStickerSeekbar = (LinearLayout) findViewById(R.id.ll_sticker_seekbar);
        sbStickerOpacity = (SeekBar) findViewById(R.id.sbStickerOpacity);
        sbStickerFadding = (SeekBar) findViewById(R.id.sbStickerFadding);
        sbStickerOpacity.setOnSeekBarChangeListener(stickerSeekBarChangeInterface);
        sbStickerFadding.setOnSeekBarChangeListener(stickerSeekBarChangeInterface);
        initEffectsScroll();
        // The progress dialog stays up until the mask is ready, which keeps the user off a
        // half-built screen.
        final Dialog progressDialog = LG_DialogUtils.getProgressDialog(this);
        progressDialog.show();
        new Thread(new Runnable() {
            public void run() {
                // Segmentation runs on a plain thread. The decoded image goes to predictor, a
                // single PERSON class mask is built from the result, and visionImage.mask applies
                // it to the image to give the bitmap shown in ivMainPic.
                final FritzVisionImage visionImage = FritzVisionImage.fromBitmap(BitmapFactory.decodeFile(imagePath));
                final Bitmap mask = visionImage.mask(predictor.predict(visionImage).buildSingleClassMask(MaskClass.PERSON, 254, 0.5f, 0.5f, Color.CYAN, 5.0f));
                // View changes must go through runOnUiThread. The masked bitmap fills ivMainPic
                // and a default glitter frame pair is added, so ivChildPicture is set from this
                // point on.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        ivMainPic.setImageBitmap(mask);
                        addIcon(BitmapFactory.decodeResource(getResources(), R.drawable.glitter_back), BitmapFactory.decodeResource(getResources(), R.drawable.glitter_front));
                    }
                });
            }
        }).start();
        initSpiralEffects();
    }

    /**
     * Shows a small dialog for 1200 ms, then dismisses it and shows the interstitial. Callers set
     * the ad listener after calling this and rely on that delay.
     */
    private void fbInterShow() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.lg_ad_dialog);

        dialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();

                fb_interstitialAd.show();
            }
        }, 1200);
    }

    /**
     * Builds one thumbnail per spiral_icon asset. The three asset lists are read the same way and
     * indexed in parallel, so icon i pairs with back i and front i, and each thumbnail's tag holds
     * its index i.
     */
    private void initSpiralEffects() {
        spiralEffectScroll = (LinearLayout) findViewById(R.id.spiral_effects_scroll);
        llSpiralEffects = (LinearLayout) findViewById(R.id.ll_spiral_effects);
        mSpiralIcons = getAssetsIcons("spiral_icon");
        mSpiralBack = getAssetsIcons("spiral_back");
        mSpiralFront = getAssetsIcons("spiral_front");
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < mSpiralIcons.size(); i++) {
            String path = mSpiralIcons.get(i);
            View view = inflater.inflate(R.layout.lg_item_sticker, null, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv);
            Picasso.get().load(Uri.parse(path)).fit().into(imageView);
            imageView.setTag(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    String back_asset = mSpiralBack.get(index);
                    String front_asset = mSpiralFront.get(index);
                    // Both streams are closed by try-with-resources once their bitmaps are
                    // decoded; a failed open is only printed.
                    try (InputStream backStream = open(back_asset, LG_MainActivity.this);
                         InputStream frontStream = open(front_asset, LG_MainActivity.this)) {
                        Bitmap backBitmap = BitmapFactory.decodeStream(backStream);

                        Bitmap frontBitmap = BitmapFactory.decodeStream(frontStream);
                        // The old pair must go first because addIcon returns at once while
                        // ivChildPicture is set. deleteSpiralView acts only while selectedView is
                        // non-null.
                        deleteSpiralView();
                        addIcon(backBitmap, frontBitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            llSpiralEffects.addView(view);
        }
    }

    /**
     * Asset URIs filled by initSpiralEffects; entry i of each list belongs to the same spiral.
     */
    List<String> mSpiralBack = new ArrayList<>();
    List<String> mSpiralFront = new ArrayList<>();
    List<String> mSpiralIcons = new ArrayList<>();

    /**
     * Delegates to LG_FileUtils.getAssetItems with the given asset folder name.
     */
    public List<String> getAssetsIcons(String assets) {
        return LG_FileUtils.getAssetItems(this, assets);
    }

    /**
     * Returns null when the step should be skipped. A progress of 0 is treated as 1. Unless force
     * is set, only 1 and multiples of 10 are rendered, so a drag redraws at most about every tenth
     * step.
     */
    public Bitmap setBlendingProgress(Bitmap bitmap, int progress, boolean force) {
        if (progress == 0) {
            progress = 1;
        }
        int radius = 1;
        if (progress % 10 != 0 && progress != 1 && !force) {
            return null;
        }
        // The radius is scaled to the shorter side as side / 300 * progress. A 600 x 900 bitmap at
        // progress 50 gets 600 / 300 * 50 = 100. A 200 px side at progress 1 gives 0.67, truncated
        // to 0, so the radius stays 1 and BlurMaskFilter still gets a positive value.
        int blending = getBlending(bitmap, progress);
        if (blending != 0) {
            radius = blending;
        }
        Log.e("blending", "" + radius + ":" + progress + "w:h" + bitmap.getWidth() + "," + bitmap.getHeight());
        return blend(bitmap, radius);
    }

    /**
     * Returns the shorter side divided by 300 and times progress, truncated to int; progress 0
     * gives 1.
     */
    private int getBlending(Bitmap bitmap, int progress) {
        if (progress == 0) {
            return 1;
        }
        return (int) ((bitmap.getWidth() < bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight()) / 300.0f * progress);
    }

    /**
     * The output has the input's size and config. A rectangle inset by radius on every side is
     * drawn with a blur, so its alpha falls off towards the edges. SRC_IN then keeps the source
     * bitmap only where that alpha exists. The result is the picture fading to transparent around
     * its border.
     */
    public Bitmap blend(Bitmap bitmap, int radius) {
        // A new bitmap is always created and the input is not drawn into, which is what lets
        // callers fade again from a stored original.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // BlurMaskFilter.Blur.NORMAL blurs both inside and outside the path outline, so the inset
        // rectangle's alpha ramps down across a band around the inset edge.
        paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        Path path = new Path();
        path.moveTo(radius, radius);
        path.lineTo(canvas.getWidth() - radius, radius);
        path.lineTo(canvas.getWidth() - radius, canvas.getHeight() - radius);
        path.lineTo(radius, canvas.getHeight() - radius);
        path.lineTo(radius, radius);
        path.close();
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return result;
    }

    /**
     * Grows from nothing to full size around the view's centre over 500 ms, stays at full size,
     * and starts after startOffset ms.
     */
    public ScaleAnimation scaleUpAnimation(int startOffset) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setStartOffset(startOffset);
        return scaleAnimation;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e("onActivityResult", "" + requestCode + ":" + resultCode);
        // Request 12 with result code 5 leaves the screen through super.onBackPressed, skipping
        // the unsaved-changes dialog.
        if (requestCode == 12) {
            if (resultCode == 5) {
                super.onBackPressed();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // An empty image_path from the icon picker means the user asked for one of their own
            // photos: galleryImageType becomes 1, so the crop is free-form and the result turns
            // into a sticker.
            String imagePath = intent.getStringExtra("image_path");
            if (imagePath.isEmpty()) {
                galleryImageType = 1;
                galleryClick();
                return;
            }
            // Otherwise image_path is an asset or other URI read through open and added as a plain
            // sticker with no fading.
            try (InputStream stickerStream = open(imagePath, this)) {
                addStickerView(BitmapFactory.decodeStream(stickerStream), false);
                if (selectedView != null) {
                    changes = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Request 2 sets a drawable by id, falling back to tornado_72px, then measures the
            // transparent area again and drops the current frame pair.
            ivMainPic.setImageResource(intent.getIntExtra("image_id", R.drawable.tornado_72px));
            if (selectedView != null) {
                deselectCurrentView();
            }
            imageLocationTask = new ImageLocationTask();
            imageLocationTask.execute();
        } else if (requestCode != 9 || resultCode != RESULT_OK) {
            if (requestCode == 10) {
                // Request 10 is the camera capture. The photo file exists only if the camera wrote
                // to it, since cameraClick deleted it beforehand.
                if (photo != null && photo.exists()) {
                    startCropActivity(photo.getAbsolutePath());
                }
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult activity_result = CropImage.getActivityResult(intent);
                if (resultCode == RESULT_OK) {
                    // The cropped image is read back from its resolved file path and handed to
                    // actionOnCropComplete.
                    actionOnCropComplete(BitmapFactory.decodeFile(LG_ImageFilePath.getPath(this, activity_result.getUri())));
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    activity_result.getError();
                }
            } else if (ImagePicker.shouldHandle(requestCode, resultCode, intent)) {
                startCropActivity(ImagePicker.getFirstImageOrNull(intent).getPath());
            }
        } else if (intent != null) {
            // Request 9 with data crops the file path resolved from the returned URI; without data
            // a toast is shown.
            startCropActivity(LG_ImageFilePath.getPath(this, intent.getData()));
        } else {
            Toast.makeText(this, "No Picture Selected", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing while galleryImageType is 0. Otherwise the bitmap is limited to 200 dp on its
     * longer side, keeping its ratio: at density 2 an 800 x 400 px crop is 400 x 200 dp, wider
     * than tall, so it becomes 400 px by 400 * (200 / 400) = 200 px. It is then added as a faded
     * gallery sticker.
     */
    public void actionOnCropComplete(Bitmap bitmap) {
        if (galleryImageType != 0) {
            float density = getResources().getDisplayMetrics().density;
            float width = bitmap.getWidth() / density;
            float height = bitmap.getHeight() / density;
            if (width > 200.0f || height > 200.0f) {
                if (width > height) {
                    int side = (int) (200.0f * density);
                    bitmap = Bitmap.createScaledBitmap(bitmap, side, (int) (side * (height / width)), true);
                } else {
                    int side = (int) (200.0f * density);
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (side * (width / height)), side, true);
                }
            }
            addStickerView(bitmap, true);
        }
    }

    /**
     * Type 0 crops are locked to a 1:1 aspect ratio and other types crop freely. The result comes
     * back under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void startCropActivity(String imagePath) {
        if (galleryImageType == 0) {
            CropImage.activity(Uri.fromFile(new File(imagePath))).setAspectRatio(1, 1).start(this);
        } else {
            CropImage.activity(Uri.fromFile(new File(imagePath))).start(this);
        }
    }

    /**
     * One frame pair exists at a time, so this returns at once while ivChildPicture is set.
     */
    public void addIcon(Bitmap back, Bitmap front) {
        if (ivChildPicture != null) {
            return;
        }
        // The back bitmap goes into ivFrame inside rlIconsContainer and the front into ivEffect
        // inside the overlay container, so other content can sit between the two. ivEffect's
        // LG_ViewState keeps ivFrame as its underView, which is how deleteSpiralView finds it.
        final ImageView ivFrame = new ImageView(this);
        ivFrame.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final ImageView ivEffect = new ImageView(this);
        ivEffect.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivFrame.setImageBitmap(back);
        ivFrame.setTag(new LG_ViewState(back, true, false, null));
        ivEffect.setTag(new LG_ViewState(front, true, false, ivFrame));
        ivEffect.setImageBitmap(front);
        selectView(ivEffect);
        final LG_MultiTouchListener frameTouchListener = new LG_MultiTouchListener();
        ivFrame.setOnTouchListener(frameTouchListener);
        // Touches on the front view are forwarded to the back view's own LG_MultiTouchListener, so
        // both layers move and scale together; onDown also selects the front view.
        ivEffect.setOnTouchListener(new LG_MultiTouchListener().setLGSelectionListener(new LG_SelectionListener() {
            public void onDown(View view) {
                selectView(view);
            }

            public boolean onTouch(View view, MotionEvent motionEvent) {
                frameTouchListener.onTouch(ivFrame, motionEvent);
                return false;
            }
        }));
        selectedView = ivEffect;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlIconsContainer.addView(ivFrame, layoutParams);
        rlIconsContainerOverlay.addView(ivEffect, layoutParams);
        // The back layer takes the current value of the frame opacity bar, so a new pair keeps the
        // opacity already chosen.
        ivFrame.setAlpha(getFrameOpacity() * 0.01f);
        ivChildPicture = ivFrame;
        changes = true;
    }

    private int getFrameOpacity() {
        return ((SeekBar) findViewById(R.id.sbFrameOpacity)).getProgress();
    }

    /**
     * Deselects the previous view first, then marks this one and shows the frame opacity bar. It
     * also ends sticker edit mode and hides the effects strip, so the frame tools replace the
     * sticker tools.
     */
    public void selectView(View view) {
        deselectCurrentView();
        ((LG_ViewState) view.getTag()).selectionState = true;
        selectedView = view;
        setllFrameOpacitySeekbarVisibility(true);
        unEditSticker();
        effects_scroll.setVisibility(View.GONE);
    }

    public void deselectCurrentView() {
        deselectView(selectedView);
    }

    /**
     * Null-safe. It resets the background and selectionState and hides the opacity bar, but leaves
     * selectedView as it was.
     */
    public void deselectView(View view) {
        if (view != null) {
            view.setBackgroundResource(R.drawable.bg_rec_transparent);
            ((LG_ViewState) view.getTag()).selectionState = false;
            setllFrameOpacitySeekbarVisibility(false);
        }
    }

    /**
     * Removes the selected front view from the overlay and the back view stored as its underView
     * from rlIconsContainer, then clears both fields so addIcon can add a new pair.
     */
    public void deleteSpiralView() {
        if (selectedView != null) {
            rlIconsContainer.removeView(((LG_ViewState) selectedView.getTag()).underView);
            rlIconsContainerOverlay.removeView(selectedView);
            selectedView = null;
            // ivChildPicture is cleared before the opacity bar is reset to 100. The
            // frameOpacityListener callback fired by setProgress therefore finds no frame and
            // changes nothing.
            ivChildPicture = null;
            setllFrameOpacitySeekbarVisibility(false);
            ((SeekBar) findViewById(R.id.sbFrameOpacity)).setProgress(100);
        }
    }

    public void setllFrameOpacitySeekbarVisibility(boolean visible) {
        llFrameOpacitySeekbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Draws rl_content at its current on-screen size into a new bitmap. If ARGB_8888 cannot be
     * allocated it retries with RGB_565, which needs half the memory but has no alpha. The bitmap
     * is also kept in LG_Global.bitmap, and the returned string is what onPostExecute passes to
     * LG_FileUtils.scanFile.
     */
    public String generateBitmap() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_content);
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(relativeLayout.getWidth(), relativeLayout.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError unused) {
            bitmap = Bitmap.createBitmap(relativeLayout.getWidth(), relativeLayout.getHeight(), Bitmap.Config.RGB_565);
        }
        relativeLayout.draw(new Canvas(bitmap));
        LG_Global.bitmap = bitmap;
        return LG_FileUtils.saveBitmapToLocal(LG_DirType.GALLERY, bitmap, this);
    }

    /**
     * The view must already be laid out, since its width and height size the bitmap; a zero width
     * or height makes createBitmap throw.
     */
    public Bitmap screenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Opens ImagePicker for a single image with folders shown; onActivityResult recognises its
     * result through ImagePicker.shouldHandle.
     */
    private void galleryClick() {
        ImagePicker.create(this).returnMode(ReturnMode.ALL).folderMode(true).single().start();
    }

    private void cameraClick() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        try {
            // A temp file name is reserved and the file deleted, so after the capture its
            // existence shows that the camera wrote a picture.
            photo = LG_FileUtils.getInstance(this).createTempFile(LG_DirType.CAMERA, "TEMP_", ".jpg");
            photo.delete();
            // From API 23 a content URI from FileProvider is passed, with read and write URI
            // grants. The authority must match the provider declared for packageName +
            // ".fileprovider".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra("output", FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", photo));
            } else {
                intent.putExtra("output", Uri.fromFile(photo));
            }
            // Request code 10 sends the result to the camera branch of onActivityResult; any
            // failure on the way, including creating the temp file, ends in the SD card toast.
            startActivityForResult(intent, 10);
        } catch (Exception unused) {
            Toast.makeText(this, "Please check SD card!", Toast.LENGTH_LONG).show();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 1) {
            return;
        }
        // Request code 1 only. mCamera chooses whether the camera or the gallery opens next.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (mCamera) {
                cameraClick();
            } else {
                galleryClick();
            }
        } else {
            Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only ibText is handled: a text dialog opens, and the bitmap it returns is added as a text
     * sticker, while a null bitmap only shows a toast.
     */
    View.OnClickListener optionsBarClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (view.getId() == R.id.ibText) {
                new LG_TextDialog(LG_MainActivity.this).setLandscape(false, null, null).setTextDoneListener(new LG_TextDoneListener() {

                    public void onTextDone(Bitmap bitmap, String text, Typeface typeface) {
                        if (bitmap != null) {
                            addTextStickerView(bitmap, text, typeface);
                            // changes is set only while selectedView is non-null.
                            if (selectedView != null) {
                                changes = true;
                                return;
                            }
                            return;
                        }
                        Toast.makeText(LG_MainActivity.this, "Bitmap is null", Toast.LENGTH_LONG).show();
                    }
                }).show();
            }
        }
    };

    /**
     * The LG_StickerTag keeps the text and typeface, so onClick can reopen the dialog with them
     * filled in. The sticker joins the overlay container and mViews and takes edit mode.
     */
    public void addTextStickerView(Bitmap bitmap, String text, Typeface typeface) {
        final LG_StickerView stickerView = new LG_StickerView(this);
        stickerView.setTag(new LG_StickerTag(bitmap, true, text, typeface));
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new LG_StickerView.OperationListener() {
            // Deleting removes the sticker from both mViews and the overlay and hides the sticker
            // seekbars.
            public void onDeleteClick() {
                mViews.remove(stickerView);
                rlIconsContainerOverlay.removeView(stickerView);
                llStickerSeekbar.setVisibility(View.GONE);
            }

            // Swaps edit mode from mCurrentView to the touched sticker; mCurrentView was set by
            // setCurrentEdit when this sticker was added.
            public void onEdit(LG_StickerView stickerView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            public void onClick(final LG_StickerView stickerView1) {
                LG_StickerTag st = (LG_StickerTag) stickerView1.getTag();
                // Reopens the text dialog seeded from the tag. On done, the new bitmap and a fresh
                // tag replace the old ones.
                new LG_TextDialog(LG_MainActivity.this).setLandscape(false, st.getText(), st.getTypeface()).setTextDoneListener(new LG_TextDoneListener() {
                    public void onTextDone(Bitmap bitmap, String text, Typeface typeface) {
                        if (bitmap != null) {
                            stickerView1.setBitmap(bitmap);
                            stickerView1.setTag(new LG_StickerTag(bitmap, true, text, typeface));
                            if (selectedView != null) {
                                changes = true;
                                return;
                            }
                            return;
                        }
                        Toast.makeText(LG_MainActivity.this, "Bitmap is null", Toast.LENGTH_LONG).show();
                    }
                }).show();
            }

            // When edit mode is shown, the shared seekbar listener is rebound to this sticker's
            // paint, and both bars are synced from its alpha and stored blending. The listener
            // ignores those setProgress calls because fromUser is false.
            public void onEditChange(LG_StickerView stickerView, Paint paint, boolean show) {
                llStickerSeekbar.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show) {
                    stickerSeekBarChangeInterface.setPaint(paint, stickerView);
                    sbStickerOpacity.setProgress(paint.getAlpha());
                    sbStickerFadding.setProgress(((LG_StickerTag) stickerView.getTag()).getBlending());
                    deselectCurrentView();
                    effects_scroll.setVisibility(View.GONE);
                }
            }

            public void onTop(LG_StickerView stickerView) {
                // Move the sticker to the end of the list unless it is already last
                int indexOf = mViews.indexOf(stickerView);
                if (indexOf != mViews.size() - 1) {
                    mViews.add(mViews.remove(indexOf));
                }
            }
        });
        rlIconsContainerOverlay.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Stickers in the order kept by onTop, which moves a sticker to the end; onDeleteClick removes
     * entries.
     */
    public ArrayList<View> mViews = new ArrayList<>();

    private void addStickerView(Bitmap bitmap, boolean fromGallery) {
        final LG_StickerView stickerView = new LG_StickerView(this);
        // The tag keeps the unfaded bitmap, and later fading is always recomputed from it, so
        // repeated fading does not compound.
        LG_StickerTag st = new LG_StickerTag(bitmap, false, "", null);
        // A cropped gallery photo (fromGallery true) starts half faded: blending 50 and paint
        // alpha 127 out of 255.
        if (fromGallery) {
            bitmap = setBlendingProgress(bitmap, 50, true);
            st.setBlending(50);
            stickerView.getAlphaPaint().setAlpha(127);
            stickerView.setBitmap(bitmap);
        } else {
            stickerView.setBitmap(bitmap);
        }
        stickerView.setTag(st);
        stickerView.setOperationListener(new LG_StickerView.OperationListener() {
            public void onDeleteClick() {
                mViews.remove(stickerView);
                rlIconsContainerOverlay.removeView(stickerView);
                llStickerSeekbar.setVisibility(View.GONE);
            }

            public void onEdit(LG_StickerView stickerView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            // Plain image stickers have nothing to reopen on click.
            public void onClick(LG_StickerView stickerView) {
            }

            public void onTop(LG_StickerView stickerView) {
                // Move the sticker to the end of the list unless it is already last
                int indexOf = mViews.indexOf(stickerView);
                if (indexOf != mViews.size() - 1) {
                    mViews.add(mViews.remove(indexOf));
                }
            }

            // Same syncing as for text stickers, and the spiral strip is hidden as well.
            public void onEditChange(LG_StickerView view, Paint paint, boolean show) {
                llStickerSeekbar.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show) {
                    stickerSeekBarChangeInterface.setPaint(paint, view);
                    sbStickerOpacity.setProgress(paint.getAlpha());
                    Log.e("alpha", String.valueOf(paint.getAlpha()));
                    LG_StickerTag tag = (LG_StickerTag) view.getTag();
                    sbStickerFadding.setProgress(tag.getBlending());
                    deselectCurrentView();
                    effects_scroll.setVisibility(View.GONE);
                    spiralEffectScroll.setVisibility(View.GONE);
                }
            }
        });
        rlIconsContainerOverlay.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Keeps one sticker in edit mode by turning off the previous one first.
     */
    private void setCurrentEdit(LG_StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Leaves mCurrentView set, so the next onEdit can still turn it off; the sticker seekbars are
     * hidden.
     */
    public void unEditSticker() {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
            llStickerSeekbar.setVisibility(View.GONE);
        }
    }

    public static InputStream open(String assetUri, Context context) throws IOException {
        URI uri = URI.create(assetUri);
        return (uri.getScheme().equals("file") && uri.getPath().startsWith("/android_asset/")) ? context.getAssets().open(uri.getPath().replace("/android_asset/", "")) : uri.toURL().openStream();
    }

    /**
     * Holds the paint, view and tag of the sticker most recently bound by setPaint. When setPaint
     * gets a null sticker, the tag from the earlier sticker is kept.
     */
    public class StickerSeekBarChangeInterfaceLG extends LG_ShortSeekBar {
        Paint paint;
        LG_StickerView LGStickerView;
        LG_StickerTag LGStickerTag;

        public void setPaint(Paint paint, LG_StickerView stickerView) {
            this.paint = paint;
            LGStickerView = stickerView;
            if (stickerView != null) {
                LGStickerTag = (LG_StickerTag) stickerView.getTag();
            }
        }

        /**
         * This listener is shared by the opacity and fading bars and acts on whatever setPaint
         * last bound. Only user drags (fromUser) are applied, so setProgress calls made to sync the
         * bars in onEditChange change nothing.
         */
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                if (seekBar.getId() == R.id.sbStickerFadding) {
                    // Fading always starts from the tag's stored bitmap. Unforced, only progress 1
                    // and multiples of 10 render: 37 returns null and leaves the view as it was
                    // until 40 or the end of the drag.
                    Bitmap blendProgress = setBlendingProgress(LGStickerTag.getBitmap(), progress, false);
                    if (blendProgress != null) {
                        LGStickerView.setSameBitmap(blendProgress);
                        LGStickerTag.setBlending(progress);
                        Log.e("blending", String.valueOf(progress));
                        return;
                    }
                    return;
                }
                // The opacity bar writes its progress straight into the paint alpha, which Paint
                // takes as 0 to 255, then redraws the sticker.
                if (paint != null) {
                    paint.setAlpha(progress);
                }
                if (LGStickerView != null) {
                    LGStickerView.invalidate();
                }
            }
        }

        /**
         * The final position is rendered with force, so a drag that stops on 37 still gets its
         * fade. The tag's blending is stored even when nothing was rendered.
         */
        public void onStopTrackingTouch(SeekBar seekBar) {
            super.onStopTrackingTouch(seekBar);
            if (seekBar.getId() == R.id.sbStickerFadding) {
                Bitmap blendProgress = setBlendingProgress(LGStickerTag.getBitmap(), seekBar.getProgress(), true);
                if (blendProgress != null) {
                    LGStickerView.setSameBitmap(blendProgress);
                    LGStickerView.invalidate();
                }
                LGStickerTag.setBlending(seekBar.getProgress());
            }
        }
    }

    /**
     * Applies each effect to its own thumbnail button so the strip previews the filters: button
     * effectN gets applyEffect with N - 1, and effect1 gets applyEffectNone.
     */
    private void initEffectsScroll() {
        ImageButton ib_1 = (ImageButton) findViewById(R.id.effect1);
        LG_Effects.applyEffectNone(ib_1);

        ImageButton ib_2 = (ImageButton) findViewById(R.id.effect2);
        LG_Effects.applyEffect1(ib_2);

        ImageButton ib_3 = (ImageButton) findViewById(R.id.effect3);
        LG_Effects.applyEffect2(ib_3);

        ImageButton ib_4 = (ImageButton) findViewById(R.id.effect4);
        LG_Effects.applyEffect3(ib_4);

        ImageButton ib_5 = (ImageButton) findViewById(R.id.effect5);
        LG_Effects.applyEffect4(ib_5);

        ImageButton ib_6 = (ImageButton) findViewById(R.id.effect6);
        LG_Effects.applyEffect5(ib_6);

        ImageButton ib_7 = (ImageButton) findViewById(R.id.effect7);
        LG_Effects.applyEffect6(ib_7);

        ImageButton ib_8 = (ImageButton) findViewById(R.id.effect8);
        LG_Effects.applyEffect7(ib_8);


        ImageButton ib_10 = (ImageButton) findViewById(R.id.effect10);
        LG_Effects.applyEffect9(ib_10);


        ImageButton ib_14 = (ImageButton) findViewById(R.id.effect14);
        LG_Effects.applyEffect13(ib_14);

        ImageButton ib_15 = (ImageButton) findViewById(R.id.effect15);
        LG_Effects.applyEffect14(ib_15);

        ImageButton ib_16 = (ImageButton) findViewById(R.id.effect16);
        LG_Effects.applyEffect15(ib_16);

        ImageButton ib_17 = (ImageButton) findViewById(R.id.effect17);
        LG_Effects.applyEffect16(ib_17);

        ImageButton ib_18 = (ImageButton) findViewById(R.id.effect18);
        LG_Effects.applyEffect17(ib_18);

        ImageButton ib_19 = (ImageButton) findViewById(R.id.effect19);
        LG_Effects.applyEffect18(ib_19);

        ImageButton ib_20 = (ImageButton) findViewById(R.id.effect20);
        LG_Effects.applyEffect19(ib_20);

        ImageButton ib_21 = (ImageButton) findViewById(R.id.effect21);
        LG_Effects.applyEffect20(ib_21);

        ImageButton ib_22 = (ImageButton) findViewById(R.id.effect22);
        LG_Effects.applyEffect21(ib_22);

        ImageButton ib_23 = (ImageButton) findViewById(R.id.effect23);
        LG_Effects.applyEffect22(ib_23);


    }

    /**
     * The tapped view's tag is a number string: 0 resets, and 1 to 22 apply the matching effect.
     * Both the original and the masked picture get the same effect so the layers stay matched. A
     * tag outside 0 to 22 does nothing, and a tag that is not a number makes parseInt throw
     * NumberFormatException.
     */
    public void effectClick(View view) {
        int i = Integer.parseInt((String) view.getTag());
        if (i == 0) {
            LG_Effects.applyEffectNone(ivOrigionalPic);
            LG_Effects.applyEffectNone(ivMainPic);
        } else if (i == 1) {
            LG_Effects.applyEffect1(ivOrigionalPic);
            LG_Effects.applyEffect1(ivMainPic);
        } else if (i == 2) {
            LG_Effects.applyEffect2(ivOrigionalPic);
            LG_Effects.applyEffect2(ivMainPic);
        } else if (i == 3) {
            LG_Effects.applyEffect3(ivOrigionalPic);
            LG_Effects.applyEffect3(ivMainPic);
        } else if (i == 4) {
            LG_Effects.applyEffect4(ivOrigionalPic);
            LG_Effects.applyEffect4(ivMainPic);
        } else if (i == 5) {
            LG_Effects.applyEffect5(ivOrigionalPic);
            LG_Effects.applyEffect5(ivMainPic);
        } else if (i == 6) {
            LG_Effects.applyEffect6(ivOrigionalPic);
            LG_Effects.applyEffect6(ivMainPic);
        } else if (i == 7) {
            LG_Effects.applyEffect7(ivOrigionalPic);
            LG_Effects.applyEffect7(ivMainPic);
        } else if (i == 8) {
            LG_Effects.applyEffect8(ivOrigionalPic);
            LG_Effects.applyEffect8(ivMainPic);
        } else if (i == 9) {
            LG_Effects.applyEffect9(ivOrigionalPic);
            LG_Effects.applyEffect9(ivMainPic);
        } else if (i == 10) {
            LG_Effects.applyEffect10(ivOrigionalPic);
            LG_Effects.applyEffect10(ivMainPic);
        } else if (i == 11) {
            LG_Effects.applyEffect11(ivOrigionalPic);
            LG_Effects.applyEffect11(ivMainPic);
        } else if (i == 12) {
            LG_Effects.applyEffect12(ivOrigionalPic);
            LG_Effects.applyEffect12(ivMainPic);
        } else if (i == 13) {
            LG_Effects.applyEffect13(ivOrigionalPic);
            LG_Effects.applyEffect13(ivMainPic);
        } else if (i == 14) {
            LG_Effects.applyEffect14(ivOrigionalPic);
            LG_Effects.applyEffect14(ivMainPic);
        } else if (i == 15) {
            LG_Effects.applyEffect15(ivOrigionalPic);
            LG_Effects.applyEffect15(ivMainPic);
        } else if (i == 16) {
            LG_Effects.applyEffect16(ivOrigionalPic);
            LG_Effects.applyEffect16(ivMainPic);
        } else if (i == 17) {
            LG_Effects.applyEffect17(ivOrigionalPic);
            LG_Effects.applyEffect17(ivMainPic);
        } else if (i == 18) {
            LG_Effects.applyEffect18(ivOrigionalPic);
            LG_Effects.applyEffect18(ivMainPic);
        } else if (i == 19) {
            LG_Effects.applyEffect19(ivOrigionalPic);
            LG_Effects.applyEffect19(ivMainPic);
        } else if (i == 20) {
            LG_Effects.applyEffect20(ivOrigionalPic);
            LG_Effects.applyEffect20(ivMainPic);
        } else if (i == 21) {
            LG_Effects.applyEffect21(ivOrigionalPic);
            LG_Effects.applyEffect21(ivMainPic);
        } else if (i == 22) {
            LG_Effects.applyEffect22(ivOrigionalPic);
            LG_Effects.applyEffect22(ivMainPic);
        }
    }

    private class CreateBitmaptTask extends AsyncTask<Void, Void, String> {
        Dialog progressDialog;

        private CreateBitmaptTask() {
        }

        /**
         * Selection borders and sticker edit handles are removed before rendering so they do not
         * end up in the saved image.
         */
        public void onPreExecute() {
            super.onPreExecute();
            deselectCurrentView();
            unEditSticker();
            progressDialog = LG_DialogUtils.getProgressDialog(LG_MainActivity.this);
            progressDialog.show();
        }

        public String doInBackground(Void... params) {
            // Runs generateBitmap off the UI thread and passes its returned string on to
            // onPostExecute.
            return generateBitmap();
        }

        public void onPostExecute(String path) {
            super.onPostExecute(path);
            progressDialog.dismiss();
            // The new file is handed to LG_FileUtils.scanFile before leaving for the gallery.
            LG_FileUtils.scanFile(LG_MainActivity.this, path);
            // Same ad handshake as the sticker button: the gallery opens when the interstitial is
            // dismissed, or at once with a StartAppAd when none is loaded.
            if (fb_interstitialAd.isAdLoaded()) {
                fbInterShow();
                fb_interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        fb_interstitialAd.loadAd();

                        startActivity(new Intent(LG_MainActivity.this, LG_GalleryActivity.class));
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            } else {
                startActivity(new Intent(LG_MainActivity.this, LG_GalleryActivity.class));
                StartAppAd.showAd(getApplicationContext());
            }
        }
    }

    /**
     * Measures the transparent area of ivMainPic in the background, then removes the current frame
     * pair.
     */
    private class ImageLocationTask extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;

        private ImageLocationTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is always created so onPostExecute can dismiss it, but it is shown only
            // while a frame view is selected.
            progressDialog = LG_DialogUtils.getProgressDialog(LG_MainActivity.this);
            if (selectedView != null) {
                progressDialog.show();
            }
        }

        public Void doInBackground(Void... params) {
            // ivMainPic is captured at its laid-out size and scanned pixel by pixel, which is why
            // this runs off the UI thread.
            calculateTransparentRectSize(screenShot(ivMainPic));
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (selectedView != null) {
                deleteSpiralView();
            }
        }
    }

    // Finds the bounding rectangle of all fully transparent pixels in the bitmap
    public void calculateTransparentRectSize(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // top and left hold the smallest y and x of a matching pixel, while right and bottom hold
        // the smallest distance from the far edge, width - x and height - y; all four start at the
        // full size.
        int top = height;
        int bottom = top;
        int left = width;
        int right = left;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // A pixel matches only when its packed ARGB value is exactly 0.
                if (bitmap.getPixel(x, y) == 0) {
                    if (x < left) {
                        left = x;
                    }
                    int fromRight = width - x;
                    if (fromRight < right) {
                        right = fromRight;
                    }
                    if (y < top) {
                        top = y;
                    }
                    int fromBottom = height - y;
                    if (fromBottom < bottom) {
                        bottom = fromBottom;
                    }
                }
            }
        }
        // For a width of 100 with matches from x 10 to 89, left is 10 and right is 100 - 89 = 11,
        // so the width is 100 - 10 - 11 = 79. With no match, left and right both stay 100 and the
        // width comes out as -100.
        int rectWidth = width - left - right;
        int rectHeight = height - top - bottom;
        Log.e("let,top,width,height", left + "," + top + "," + rectWidth + "," + rectHeight);
        LGTransparentRect = new LG_TransparentRect(left, top, rectWidth, rectHeight);
    }

    public void onBackPressed() {
        // Unsaved edits lead to the warning dialog, whose choice decides whether the screen
        // finishes.
        if (changes) {
            backDialog(getString(R.string.wraning), getString(R.string.mass));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The interstitial and the banner are destroyed and any running task is cancelled.
     */
    public void onDestroy() {
        if (fb_interstitialAd != null) {
            fb_interstitialAd.destroy();
        }
        if (fb_banner != null) {
            fb_banner.destroy();
        }
        super.onDestroy();
        // Only tasks still in RUNNING are cancelled, with interruption of their thread allowed.
        if (bitmaptTask != null && bitmaptTask.getStatus() == AsyncTask.Status.RUNNING) {
            bitmaptTask.cancel(true);
        }
        if (imageLocationTask != null && imageLocationTask.getStatus() == AsyncTask.Status.RUNNING) {
            imageLocationTask.cancel(true);
        }
    }

    /**
     * Shows a full-screen confirm dialog. The exitLayout area dismisses it and keeps the screen,
     * while the cancel area dismisses it and finishes the activity. The rateus area is hidden, the
     * labels become No and Yes, and a native ad is loaded into its container.
     */
    public void backDialog(String warningText, String messageText) {
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches and the back key cannot close it, so the user must pick one of the two
        // areas.
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setCancelable(false);
        exitDialog.setContentView(R.layout.lg_dialog_exit);
        exitDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // The dialog fills the screen.
        exitDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout rl_exit = (RelativeLayout) exitDialog.findViewById(R.id.exitLayout);
        RelativeLayout re_exit_done = (RelativeLayout) exitDialog.findViewById(R.id.cancel);
        RelativeLayout rateUs = (RelativeLayout) exitDialog.findViewById(R.id.rateus);
        TextView warning = (TextView) exitDialog.findViewById(R.id.warning);
        TextView message = (TextView) exitDialog.findViewById(R.id.mass);
        warning.setText(warningText);
        message.setText(messageText);
        rateUs.setVisibility(View.GONE);
        ((TextView) exitDialog.findViewById(R.id.exit)).setText("No");
        ((TextView) exitDialog.findViewById(R.id.yes)).setText("Yes");
        FBNativeBack(this, (NativeAdLayout) exitDialog.findViewById(R.id.native_ad_container_fb1));
        rl_exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        re_exit_done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitDialog.dismiss();
                finish();
            }
        });
        exitDialog.show();
    }

    /**
     * Loads a NativeAd and, once it is loaded, inflates ad_unit_facebook into nativeAdLayout and
     * fills it from the ad; on error nothing is shown.
     */
    public void FBNativeBack(final Context context, final NativeAdLayout nativeAdLayout) {
        final NativeAd nativeAd = new NativeAd(this, getString(R.string.facebook_interstitial_id));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Any earlier registration is dropped before the views are registered again below.
                nativeAd.unregisterView();

                LayoutInflater inflater = LayoutInflater.from(context);

                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit_facebook, nativeAdLayout, false);
                nativeAdLayout.addView(adView);

                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                // The AdOptionsView replaces whatever ad_choices_container held.
                AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // The call-to-action button stays in the layout as INVISIBLE when the ad has none,
                // so the layout does not shift.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Only the title and the call-to-action button are registered as clickable; the
                // media and icon views are passed separately.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                nativeAd.registerViewForInteraction(
                        adView,
                        nativeAdMedia,
                        nativeAdIcon,
                        clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }
}
