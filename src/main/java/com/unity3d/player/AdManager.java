/*
 * Manages banner, interstitial, rewarded and app-open ads from AdMob and AppLovin MAX inside a
 * LinearLayout. The layout stacks one child container per network and shows only the active one.
 * Callers set the activity, then startLoad or startLoadWithoutAds picks a network for each format.
 * Each setter stores a validated type and schedules a debounced requestAds, which reloads only the
 * networks that some format currently uses. Load failures retry on handler timers, show methods
 * return false when nothing is ready, and rewarded shows report either success or, after a short
 * delay, a close without reward. A 10-second tick while resumed drives an optional rotation of the
 * banner network through a parsed list of timed units.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * Also acts as the revenue listener for each MAX ad object it creates (banner, interstitial,
 * rewarded and open), so every paid MAX impression reaches onAdRevenuePaid.
 */
public class AdManager extends LinearLayout implements MaxAdRevenueListener {
	/**
	 * Network identifiers used as banner, interstitial, rewarded and open-ad types. requestAds
	 * acts only on ADS_ADMOB and ADS_APPLOVIN; ADS_YANDEX passes the verify methods but requestAds
	 * loads nothing for it.
	 */
	public static final int ADS_ADMOB = 1;
	public static final int ADS_YANDEX = 2;
	public static final int ADS_APPLOVIN = 3;

	private final boolean BANNER_ENABLED = true;
	private final boolean INTER_ENABLED = true;
	private final boolean REWARDED_ENABLED = true;
	private final boolean OPEN_ENABLED = false;

	/**
	 * Handler bound to the constructing thread's looper; the debounce, retry and
	 * collapsible-banner timers all run through it, so those callbacks run on that thread.
	 */
	private Handler mHandler = new Handler();
	private Activity activity;
	/**
	 * Read only by startLoad to choose between ADS_APPLOVIN and NONE_ADS; changing them later has
	 * no effect until startLoad runs again.
	 */
	public boolean bannerEnable = true;
	public boolean interEnable = true;

	public AdManager(Context context) {
		super(context);
	}

	public AdManager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdManager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Must be called before startLoad, because the Activity is used for SDK setup, ad loads,
	 * display metrics and shows. It hides the whole layout until showBannerAds is called.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
		setVisibility(View.GONE);
	}

	public void setBannerEnable(boolean banner) {
		bannerEnable = banner;
	}

	public void setInterEnable(boolean inter) {
		interEnable = inter;
	}

	/**
	 * Each setter and initAds reschedule the same forced reload, so these four calls end in a
	 * single requestAds(true) about 200 ms later. That delay also lets initAds create the
	 * containers before any reload touches them.
	 */
	public void startLoad() {
		Log.e("abc", "startLoad");
		setBannerType(bannerEnable ? ADS_APPLOVIN : NONE_ADS);
		setInterType(interEnable ? ADS_APPLOVIN : NONE_ADS);
		setRewardType(ADS_APPLOVIN);
		initAds();
	}

	/**
	 * With every type at NONE_ADS, the debounced requestAds loads nothing, but it still records
	 * _lastRequest.
	 */
	public void startLoadWithoutAds() {
		Log.e("abc", "startLoadWithoutAds");
		setBannerType(NONE_ADS);
		setInterType(NONE_ADS);
		setRewardType(NONE_ADS);
		initAds();
	}

	/**
	 * Schedules a non-forced reload, which requestAds skips unless three hours have passed since
	 * the last request. MAX refresh restarts only when its container is visible, so it stays
	 * stopped while the AdMob banner is shown. Then the banner-rotation tick restarts.
	 */
	public void onResume() {
		waitRefreshType(false);
		if (admobBanner != null) {
			admobBanner.resume();
		}
		if (maxBanner != null && applovinContainer.getVisibility() == VISIBLE) {
			maxBanner.startAutoRefresh();
		}
		isPaused = false;
		waitTickTime();
	}

	/**
	 * Stops banner refresh and the rotation tick. isPaused also makes the collapsible-banner
	 * request timer wait instead of requesting.
	 */
	public void onPause() {
		if (admobBanner != null) {
			admobBanner.pause();
		}

		if (maxBanner != null) {
			maxBanner.stopAutoRefresh();
		}
		isPaused = true;
		removeTickTime();
		pauseTime = new Date().getTime();
	}

	// Debounces ad reloads: the request runs 200 ms after the last call
	public void waitRefreshType(boolean force) {
		// Clearing both runnables means only the last call's force flag survives. For example, a
		// forced call followed within 200 ms by a non-forced one ends as requestAds(false).
		mHandler.removeCallbacks(refreshTypeRunnable);
		mHandler.removeCallbacks(refreshTypeNotForceRunnable);
		mHandler.postDelayed(force ? refreshTypeRunnable : refreshTypeNotForceRunnable, 200);
	}

	private Runnable refreshTypeRunnable = new Runnable() {
		@Override
		public void run() {
			mHandler.removeCallbacks(refreshTypeRunnable);
			mHandler.removeCallbacks(refreshTypeNotForceRunnable);
			requestAds(true);
		}
	};

	private Runnable refreshTypeNotForceRunnable = new Runnable() {
		@Override
		public void run() {
			mHandler.removeCallbacks(refreshTypeRunnable);
			mHandler.removeCallbacks(refreshTypeNotForceRunnable);
			requestAds(false);
		}
	};

	/**
	 * Stores the validated type and schedules a forced reload. Unknown values become ADS_ADMOB, so
	 * setBannerType(7) selects AdMob.
	 */
	public void setBannerType(int type) {
		Log.e("abc", "setBannerType " + type);
		_currentBannerType = verifyBannerType(type);
		waitRefreshType(true);
	}

	/**
	 * Same flow as setBannerType for interstitials; NONE_ADS makes canShowInterstitial return
	 * false.
	 */
	public void setInterType(int type) {
		Log.e("abc", "setInterType " + type);
		_currentInterType = verifyInterType(type);
		waitRefreshType(true);
	}

	/**
	 * Same flow as setBannerType for rewarded ads; NONE_ADS makes canShowRewarded return false.
	 */
	public void setRewardType(int type) {
		_currentRewardType = verifyRewardType(type);
		waitRefreshType(true);
	}

	/**
	 * Does not schedule a reload. Open ads load only through requestAdmobOpenAds or
	 * requestApplovinOpenAds. Values other than ADS_ADMOB and ADS_APPLOVIN, including NONE_ADS,
	 * are stored as 0, which showOpenAds treats as no network.
	 */
	public void setOpenAdsType(int type) {
		Log.e("abc", "setOpenAdsType " + type);
		if (_currentOpenAdsType != type) {
			_currentOpenAdsType = verifyOpenAdsType(type);
		}
	}

	/**
	 * A non-forced call returns early when less than 3 * 3600 * 1000 = 10,800,000 ms have passed
	 * since the last request; forced calls always proceed and reset that clock. Each network
	 * reloads only the formats assigned to it. For example, banner=APPLOVIN, inter=ADMOB,
	 * reward=APPLOVIN calls reloadAdmob(false, true, false) and reloadApplovin(true, false, true).
	 */
	public void requestAds(boolean force) {
		if (!force && System.currentTimeMillis() - _lastRequest < 3 * 3600 * 1000) return;
		_lastRequest = System.currentTimeMillis();
		if (_currentBannerType == ADS_ADMOB || _currentInterType == ADS_ADMOB || _currentRewardType == ADS_ADMOB) {
			reloadAdmob(_currentBannerType == ADS_ADMOB, _currentInterType == ADS_ADMOB, _currentRewardType == ADS_ADMOB);
		}
		if (_currentBannerType == ADS_APPLOVIN || _currentInterType == ADS_APPLOVIN || _currentRewardType == ADS_APPLOVIN) {
			reloadApplovin(_currentBannerType == ADS_APPLOVIN, _currentInterType == ADS_APPLOVIN, _currentRewardType == ADS_APPLOVIN);
		}
	}

	//=====================ADMOB START================================
	private boolean admobCollapEnable = false;
	/**
	 * One full-size child per network, each created in initAds. The reload methods and banner
	 * callbacks toggle their visibility so that only the active network's banner shows.
	 */
	private LinearLayout admobContainer;
	private LinearLayout applovinContainer;
	private LinearLayout yandexContainer;
	private AdView admobBanner;
	private InterstitialAd admobInter;
	private RewardedAd admobReward;
	private AppOpenAd admobOpenAd = null;
	private boolean yandexInter4Reward = false;
	/**
	 * Current network per format, each NONE_ADS until a setter runs. These values drive
	 * requestAds, the canShow checks and the show methods.
	 */
	private int _currentBannerType = NONE_ADS;
	private int _currentInterType = NONE_ADS;
	private int _currentRewardType = NONE_ADS;
	private int _currentOpenAdsType = NONE_ADS;

	/**
	 * Must run before any reload, because reloadAdmob, reloadApplovin and the banner request
	 * methods use these containers. The children are added in the order AdMob, Yandex, AppLovin.
	 */
	private void initAds() {
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		admobContainer = new LinearLayout(getContext());
		addView(admobContainer, param);
		yandexContainer = new LinearLayout(this.getContext());
		addView(yandexContainer, param);
		applovinContainer = new LinearLayout(this.getContext());
		addView(applovinContainer, param);
		admobContainer.setGravity(Gravity.CENTER | Gravity.BOTTOM);
		yandexContainer.setGravity(Gravity.CENTER | Gravity.BOTTOM);
		applovinContainer.setGravity(Gravity.CENTER | Gravity.BOTTOM);
		waitRefreshType(true);
	}

	/**
	 * Time of the last requestAds that passed the three-hour check; the initial 0 lets the first
	 * non-forced call through.
	 */
	private long _lastRequest = 0;

	/**
	 * Shows the AdMob container and hides the others before the banner loads, then starts each
	 * requested load. Each request method ignores the call while its own earlier load is still
	 * pending.
	 */
	private void reloadAdmob(boolean loadBanner, boolean loadInter, boolean loadReward) {
		if (loadBanner && _currentBannerType == ADS_ADMOB) {
			admobContainer.setVisibility(VISIBLE);
			yandexContainer.setVisibility(GONE);
			applovinContainer.setVisibility(GONE);
		}
		if (loadBanner) requestAdmobBanner();
		if (loadInter) requestAdmobInterstitial();
		if (loadReward) {
			requestAdmobRewardedVideo();
		}
	}

	public int getCurrentBannerType() {
		return _currentBannerType;
	}

	public int getCurrentInterType() {
		return _currentInterType;
	}

	public int getCurrentRewardType() {
		return _currentRewardType;
	}

	/**
	 * Converts the display width from pixels to dp for the adaptive banner. For example, 1080 px
	 * at density 2.625 gives (int) 411.4 = 411 dp.
	 */
	private AdSize getAdSize() {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float density = outMetrics.density;
		float widthPixels = outMetrics.widthPixels;
		int adWidth = (int) (widthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
	}

	/**
	 * Delay in ms between a collapsible banner's load (or any AdMob banner failure) and the next
	 * AdMob banner request; the default is 30 s.
	 */
	private int admobBannerCollapCapping = 30000;

	public void setCollapCappingTime(int millis) {
		admobBannerCollapCapping = millis;
	}

	/**
	 * While paused, it re-arms itself for another full capping period instead of requesting, so no
	 * collapsible request is made until a tick after resume.
	 */
	private Runnable waitRequestCollapBanner = new Runnable() {
		public void run() {
			if (!isPaused) {
				requestCollapBanner();
			} else {
				doWaitRequestCollap();
			}
		}
	};

	/**
	 * Six seconds after a collapsible AdMob banner loads, or any AdMob banner fails, it is
	 * destroyed and the MAX banner is shown again. Clearing admobBanner makes the next
	 * requestAdmobBanner build a fresh view.
	 */
	private Runnable waitDestroyCollapBanner = new Runnable() {
		public void run() {
			admobBanner.destroy();
			admobBanner = null;
			// Swapping visibility back and restarting MAX refresh undoes what the AdMob banner's
			// onAdLoaded did.
			applovinContainer.setVisibility(VISIBLE);
			admobContainer.setVisibility(GONE);
			if (maxBanner != null) {
				maxBanner.startAutoRefresh();
			}
		}
	};

	/**
	 * Removing before posting keeps at most one pending timer, so repeated loads or failures
	 * restart the countdown rather than stacking requests. doWaitDestroyCollap below follows the
	 * same rule with a fixed 6 s delay.
	 */
	private void doWaitRequestCollap() {
		mHandler.removeCallbacks(waitRequestCollapBanner);
		mHandler.postDelayed(waitRequestCollapBanner, admobBannerCollapCapping);
	}

	private void doWaitDestroyCollap() {
		mHandler.removeCallbacks(waitDestroyCollapBanner);
		mHandler.postDelayed(waitDestroyCollapBanner, 6000);
	}

	/**
	 * Cancels any pending timed request before requesting now, so the timer does not fire a second
	 * request right afterwards.
	 */
	public void requestCollapBanner() {
		mHandler.removeCallbacks(waitRequestCollapBanner);
		requestAdmobBanner();
	}

	/**
	 * Set while an AdMob banner load is in flight and cleared by onAdLoaded or onAdFailedToLoad;
	 * until one of those runs, requestAdmobBanner returns at once.
	 */
	private boolean admobBannerRequesting = false;

	void requestAdmobBanner() {
		if (admobBannerRequesting) return;
		admobBannerRequesting = true;
		// Builds the view only when none exists, using the adaptive size for the current width;
		// later calls reuse the view and just load again.
		if (admobBanner == null) {
			// Drops any old banner before adding the new one, so the container holds at most one
			// AdMob view.
			admobContainer.removeAllViews();

			AdView mAdView = new AdView(getContext());
			mAdView.setAdSize(getAdSize());
			mAdView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");

			mAdView.setBackgroundColor(Color.WHITE);
			admobBanner = mAdView;
			admobContainer.addView(admobBanner);

			admobBanner.setOnPaidEventListener(new OnPaidEventListener() {
				@Override
				public void onPaidEvent(@NonNull AdValue adValue) {
					CustomActivity.INSTANCE.onAdmobPaidEvent(adValue);
				}
			});
			admobBanner.setAdListener(new AdListener() {
				@Override
				public void onAdOpened() {
					Log.e("abc", "admobBanner onAdOpened");
					super.onAdOpened();
				}

				@Override
				public void onAdLoaded() {
					admobBannerRequesting = false;
					Log.e("abc", "admobBanner onAdLoaded");
					super.onAdLoaded();
					applovinContainer.setVisibility(GONE);
					admobContainer.setVisibility(VISIBLE);
					if (maxBanner != null) {
						maxBanner.stopAutoRefresh();
					}
					if (admobCollapEnable) {
						doWaitRequestCollap();
						doWaitDestroyCollap();
					}
				}

				@Override
				public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
					super.onAdFailedToLoad(loadAdError);
					admobBannerRequesting = false;
					Log.e("abc", "admobBanner onAdFailedToLoad " + loadAdError.getMessage());
					doWaitRequestCollap();
					doWaitDestroyCollap();
				}
			});
		}
		// The collapsible flag is passed as an AdMob adapter network extra. Without collapsible
		// mode the bundle stays empty and an ordinary banner is requested.
		Bundle extras = new Bundle();
		if (admobCollapEnable) {
			extras.putString("collapsible", "bottom");
		}
		// Create an ad request.
		AdRequest adRequest =
				new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		admobBanner.loadAd(adRequest);
		disableOtherBanner();
	}

	/**
	 * Takes effect on the next requestAdmobBanner. showBannerAds makes its one direct request only
	 * if this was enabled before its first call.
	 */
	public void setAdmobCollapEnable(boolean enable) {
		admobCollapEnable = enable;
	}

	/**
	 * Guards against overlapping interstitial loads; both load callbacks clear it.
	 */
	private boolean admobInterRequesting = false;

	private void requestAdmobInterstitial() {
		if (admobInterRequesting) return;
		admobInterRequesting = true;
		AdRequest adRequest = new AdRequest.Builder().build();
		Log.e("TAG", "InterstitialAd doRequest");

		InterstitialAd.load(activity, ADMOB_INTER_ID, adRequest,
		                    new InterstitialAdLoadCallback() {
			                    @Override
			                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
				                    admobInterRequesting = false;
				                    // The admobInter reference will be null until
				                    // an ad is loaded.
				                    admobInter = interstitialAd;
				                    Log.i("TAG", "InterstitialAd onAdLoaded");
				                    admobInter.setOnPaidEventListener(new OnPaidEventListener() {
					                    @Override
					                    public void onPaidEvent(@NonNull AdValue adValue) {
						                    CustomActivity.INSTANCE.onAdmobPaidEvent(adValue);
					                    }
				                    });
				                    admobInter.setFullScreenContentCallback(
						                    new FullScreenContentCallback() {
							                    @Override
							                    public void onAdFailedToShowFullScreenContent(AdError adError) {
								                    super.onAdFailedToShowFullScreenContent(adError);
								                    // Clearing admobInter makes canShowInterstitial
								                    // false until the new load arrives; the dismissal
								                    // path below does the same.
								                    admobInter = null;
								                    requestAdmobInterstitial();
							                    }

							                    @Override
							                    public void onAdShowedFullScreenContent() {
								                    super.onAdShowedFullScreenContent();
							                    }

							                    @Override
							                    public void onAdDismissedFullScreenContent() {
								                    super.onAdDismissedFullScreenContent();
								                    admobInter = null;
								                    requestAdmobInterstitial();
							                    }

							                    @Override
							                    public void onAdImpression() {
								                    super.onAdImpression();
								                    CustomActivity.INSTANCE.sendEvent("af_inters_displayed");
							                    }

							                    @Override
							                    public void onAdClicked() {
								                    super.onAdClicked();
							                    }
						                    });

			                    }

			                    @Override
			                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
				                    admobInterRequesting = false;
				                    Log.e("TAG", "onAdFailedToLoad mInterstitialAd " + loadAdError.getMessage());

				                    admobInter = null;
				                    CustomActivity.INSTANCE.sendEvent("af_inters_load_fail");
				                    postDelayed(new Runnable() {
					                    @Override
					                    public void run() {
						                    Log.e("TAG", "InterstitialAd doRequestNew");
						                    requestAdmobInterstitial();
					                    }
				                    }, 60000);
			                    }
		                    });
	}

	private final static String ADMOB_INTER_ID = "";
	private final static String ADMOB_OPEN_ADS_ID = "YOUR_ADMOB_OPEN_ADS_UNIT_ID";
	private final static String ADMOB_REWARDED_ID = "";

	private boolean admobRewardRequesting = false;

	private void requestAdmobRewardedVideo() {
		if (admobRewardRequesting) return;
		admobRewardRequesting = true;
		AdRequest adRequest = new AdRequest.Builder().build();

		RewardedAd.load(activity, ADMOB_REWARDED_ID,
		                adRequest, new RewardedAdLoadCallback() {
			                @Override
			                public void onAdFailedToLoad(LoadAdError loadAdError) {
				                admobRewardRequesting = false;
				                // Handle the error.
				                admobReward = null;
				                CustomActivity.INSTANCE.sendEvent("af_rewarded_load_fail");
				                postDelayed(new Runnable() {
					                @Override
					                public void run() {
						                Log.e("TAG", "admobReward doRequestNew");
						                requestAdmobRewardedVideo();
					                }
				                }, 60000);
			                }

			                @Override
			                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
				                admobRewardRequesting = false;
				                admobReward = rewardedAd;
				                admobReward.setOnPaidEventListener(new OnPaidEventListener() {
					                @Override
					                public void onPaidEvent(@NonNull AdValue adValue) {
						                CustomActivity.INSTANCE.onAdmobPaidEvent(adValue);
					                }
				                });
			                }
		                });
	}

	/**
	 * Clears any held open ad first, so showOpenAds returns false until this load finishes. A
	 * failed load is not retried here, and the next ad is requested only when showOpenAds'
	 * dismissal callback runs.
	 */
	public void requestAdmobOpenAds() {
		admobOpenAd = null;
		AdRequest request = new AdRequest.Builder().build();
		AppOpenAd.load(
				activity, ADMOB_OPEN_ADS_ID, request,
				new AppOpenAd.AppOpenAdLoadCallback() {
					@Override
					public void onAdLoaded(AppOpenAd ad) {
						// Called when an app open ad has loaded.
						admobOpenAd = ad;
						admobOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
							@Override
							public void onPaidEvent(@NonNull AdValue adValue) {
								CustomActivity.INSTANCE.onAdmobPaidEvent(adValue);
							}
						});
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Called when an app open ad has failed to load.
					}
				});
	}
	//===============ADMOB END=======================
	//===============APPLOVIN START====================
	private void reloadApplovin(boolean loadBanner, boolean loadInter, boolean loadReward) {
		if (loadBanner && _currentBannerType == ADS_APPLOVIN) {
			admobContainer.setVisibility(GONE);
			yandexContainer.setVisibility(GONE);
			applovinContainer.setVisibility(VISIBLE);
		}

		// Selects MAX as the mediation provider. This runs on every reload, and on the first
		// reload it comes ahead of initializeSdk.
		AppLovinSdk.getInstance(activity).setMediationProvider("max");
		Runnable loadRunnable = new Runnable() {
			public void run() {
				if (loadBanner) requestApplovinBanner();
				if (loadInter) requestApplovinInter();
				if (loadReward) requestApplovinReward();
				// Also loads the MAX open ad when requestApplovinOpenAds was called before the SDK
				// was ready.
				if (isWaitReloadMaxOpen) requestApplovinOpenAds();
			}
		};
		// Once init is marked done, later reloads skip initialization and load at once.
		// loadRunnable keeps the flags passed to this call.
		if (isInitedSDK) {
			loadRunnable.run();
		} else {
			Log.e("abc", "AppLovinSdk.initializeSdk");
			AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
				@Override
				public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
					Log.e("abc", "AppLovinSdk.onSdkInitialized");
					isInitedSDK = true;
					loadRunnable.run();
				}
			});
			// Fall back to loading anyway if the SDK has not reported init within 5 s
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The flag check stops the fallback from loading again when the SDK callback
					// has already run.
					if (!isInitedSDK) {
						isInitedSDK = true;
						loadRunnable.run();
					}
				}
			}, 5000);
		}
	}

	/**
	 * Set by the SDK callback or the 5 s fallback; it also gates requestApplovinOpenAds.
	 */
	private boolean isInitedSDK = false;
	/**
	 * Records an open-ad request made before init, so that loadRunnable can issue it.
	 */
	private boolean isWaitReloadMaxOpen = false;
	//===============BANNER
	private MaxAdView maxBanner = null;
	/**
	 * True only from creation of the MAX view until its first load result; later loadAd calls do
	 * not set it. As a result, only a failure of that first load schedules the 30 s retry, and
	 * later failures, including a failure of that retry, are only logged.
	 */
	private boolean isRequestingMaxBanner = false;

	/**
	 * Returns at once while the first load is pending; otherwise it builds the view if needed and
	 * loads it.
	 */
	private void requestApplovinBanner() {
		if (isRequestingMaxBanner) return;
		Log.e("abc", "requestApplovinBanner");
		if (maxBanner == null) {
			isRequestingMaxBanner = true;
			applovinContainer.removeAllViews();
			String unitId = "YOUR_MAX_BANNER_UNIT_ID";
			maxBanner = new MaxAdView(unitId, activity);
			maxBanner.setRevenueListener(this);
			maxBanner.setListener(new MaxAdViewAdListener() {
				@Override
				public void onAdLoaded(MaxAd ad) {
					isRequestingMaxBanner = false;
					Log.d("abc", "Banner adReceived " + ad.toString());
				}

				@Override
				public void onAdLoadFailed(String adUnitId, MaxError error) {
					if (isRequestingMaxBanner) {
						isRequestingMaxBanner = false;
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								maxBanner.loadAd();
							}
						}, 30000);
					}
					Log.d("abc", "Banner onAdLoadFailed " + error.getMessage());
				}

				@Override
				public void onAdClicked(MaxAd ad) {
				}

				@Override
				public void onAdExpanded(MaxAd ad) {
				}

				@Override
				public void onAdCollapsed(MaxAd ad) {
				}

				@Override
				public void onAdDisplayed(MaxAd ad) {
				}

				@Override
				public void onAdHidden(MaxAd ad) {
				}

				@Override
				public void onAdDisplayFailed(MaxAd ad, MaxError error) {
				}
			});
			// Converts 50 dp to pixels for the fixed banner height; for example, density 3 gives
			// 150 px.
			int bannerHeightPx = AppLovinSdkUtils.dpToPx(activity, 50);
			maxBanner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerHeightPx));
			maxBanner.setBackgroundColor(Color.WHITE);
			applovinContainer.addView(maxBanner);
		}
		maxBanner.loadAd();
		disableOtherBanner();
	}

	//===============INTER
	private MaxInterstitialAd applovinInter;

	/**
	 * Builds a new MaxInterstitialAd on each call, replacing the reference, and starts its first
	 * load. The listener then keeps it loaded: it reloads after each hide and display failure, and
	 * 30 s after a load failure.
	 */
	private void requestApplovinInter() {
		Log.e("abc", "requestApplovinInter");
		String unitId = "YOUR_MAX_INTER_UNIT_ID";
		applovinInter = new MaxInterstitialAd(unitId, activity);
		applovinInter.setRevenueListener(this);

		applovinInter.setListener(new MaxAdViewAdListener() {
			@Override
			public void onAdLoaded(MaxAd ad) {
				Log.d("abc", "Inter onAdLoaded ");
			}

			@Override
			public void onAdDisplayed(MaxAd ad) {
				CustomActivity.INSTANCE.sendEvent("af_inters_displayed");
			}

			@Override
			public void onAdHidden(MaxAd ad) {
				applovinInter.loadAd();
			}

			@Override
			public void onAdClicked(MaxAd ad) {
			}

			@Override
			public void onAdLoadFailed(String adUnitId, MaxError error) {
				CustomActivity.INSTANCE.sendEvent("af_inters_load_fail");

				Log.d("abc", "Inter onAdLoadFailed " + error.getMessage());
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						applovinInter.loadAd();
					}
				}, 30000);
			}

			@Override
			public void onAdDisplayFailed(MaxAd ad, MaxError error) {
				applovinInter.loadAd();
			}

			@Override
			public void onAdExpanded(MaxAd ad) {
			}

			@Override
			public void onAdCollapsed(MaxAd ad) {
			}
		});

		applovinInter.loadAd();
	}

	//===============REWARD
	private MaxRewardedAd applovinReward;

	/**
	 * Replaces the listener and loads. The listener reloads after each hide, 60 s after a load
	 * failure and 10 s after a display failure.
	 */
	private void requestApplovinReward() {
		applovinReward = MaxRewardedAd.getInstance("YOUR_MAX_REWARDED_UNIT_ID", activity);
		applovinReward.setRevenueListener(this);

		applovinReward.setListener(new MaxRewardedAdListener() {
			@Override
			public void onRewardedVideoStarted(MaxAd ad) {
			}

			@Override
			public void onRewardedVideoCompleted(MaxAd ad) {
			}

			@Override
			public void onUserRewarded(MaxAd ad, MaxReward reward) {
				CustomActivity.INSTANCE.sendEvent("af_rewarded_completed");
				onRewardSuccess();
			}

			@Override
			public void onAdLoaded(MaxAd ad) {
			}

			@Override
			public void onAdDisplayed(MaxAd ad) {
			}

			@Override
			public void onAdHidden(MaxAd ad) {
				applovinReward.loadAd();
				doCheckCancelRewardVideo();
			}

			@Override
			public void onAdClicked(MaxAd ad) {
			}

			@Override
			public void onAdLoadFailed(String adUnitId, MaxError error) {
				CustomActivity.INSTANCE.sendEvent("af_rewarded_load_fail");
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						applovinReward.loadAd();
					}
				}, 60000);
			}

			@Override
			public void onAdDisplayFailed(MaxAd ad, MaxError error) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						applovinReward.loadAd();
					}
				}, 10000);
			}
		});

		applovinReward.loadAd();
	}

	private MaxInterstitialAd applovinInterOpen;

	/**
	 * Before SDK init it only sets isWaitReloadMaxOpen and returns; reloadApplovin's loadRunnable
	 * calls it again later. Each call builds a new MaxInterstitialAd, and a load failure shows a
	 * long Toast with the error before retrying in 30 s.
	 */
	public void requestApplovinOpenAds() {
		if (!isInitedSDK) {
			isWaitReloadMaxOpen = true;
			return;
		}
		isWaitReloadMaxOpen = false;
		Log.d("abc", "requestApplovinOpenAds");
		String unitId = "";
		applovinInterOpen = new MaxInterstitialAd(unitId, activity);
		applovinInterOpen.setRevenueListener(this);

		applovinInterOpen.setListener(new MaxAdViewAdListener() {
			@Override
			public void onAdLoaded(MaxAd ad) {
				Log.d("abc", "Inter Open onAdLoaded ");
			}

			@Override
			public void onAdDisplayed(MaxAd ad) {

			}

			@Override
			public void onAdHidden(MaxAd ad) {
				applovinInterOpen.loadAd();
			}

			@Override
			public void onAdClicked(MaxAd ad) {
			}

			@Override
			public void onAdLoadFailed(String adUnitId, MaxError error) {
				Toast.makeText(AdManager.this.activity, "onAdLoadFailed " + error.getMessage(), Toast.LENGTH_LONG).show();
				Log.d("abc", "Inter Open onAdLoadFailed " + error.getMessage());
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						applovinInterOpen.loadAd();
					}
				}, 30000);
			}

			@Override
			public void onAdDisplayFailed(MaxAd ad, MaxError error) {
				applovinInterOpen.loadAd();
			}

			@Override
			public void onAdExpanded(MaxAd ad) {
			}

			@Override
			public void onAdCollapsed(MaxAd ad) {
			}
		});


		applovinInterOpen.loadAd();
	}

	@Override
	public void onAdRevenuePaid(MaxAd ad) {
		final double revenue = ad.getRevenue();
		final Bundle params = new Bundle();
		params.putString("ad_platform", "appLovin");
		params.putString("ad_source", ad.getNetworkName());
		params.putString("ad_format", ad.getFormat().getLabel());
		params.putString("ad_unit_name", ad.getAdUnitId());
		params.putDouble("value", revenue);
		params.putString("currency", "USD");
		FirebaseAnalytics.getInstance(activity).logEvent("ad_impression", params);

		// AppsFlyer ad revenue
		MediationNetwork mediationNetwork = MediationNetwork.applovinmax;
		Currency currency = Currency.getInstance(Locale.US);
		String monetizationNetwork = "applovinmax";
		HashMap < String, String > additionalParam = new HashMap < String, String > ();
		AppsFlyerAdRevenue.logAdRevenue(monetizationNetwork, mediationNetwork, currency, revenue, additionalParam);
	}

	//===============IMPLEMENT
	public boolean canShowRewarded() {
		if (_currentRewardType == ADS_ADMOB) {
			return admobReward != null;
		} else if (_currentRewardType == ADS_APPLOVIN) {
			if (applovinReward != null) return applovinReward.isReady();
		}
		return false;
	}

	/**
	 * Same rule as canShowRewarded, applied to interstitials.
	 */
	public boolean canShowInterstitial() {
		if (_currentInterType == ADS_ADMOB) {
			return admobInter != null;
		} else if (_currentInterType == ADS_APPLOVIN) {
			if (applovinInter != null) return applovinInter.isReady();
		}
		return false;
	}

	/**
	 * Holds the caller's callback for the show in progress. onRewardSuccess or onRewardClose calls
	 * it once and clears it, so a second report for the same show is dropped.
	 */
	private RewardedVideoCallback rewardCallback = null;

	/**
	 * Resets adRewardEarned before each show so the close check reflects only this show. It
	 * returns false without storing the callback when nothing is ready. For AdMob, the full-screen
	 * callback attached here reloads and runs the close check; after a reward, that check finds
	 * the flag set and reports nothing.
	 */
	public boolean showRewarded(RewardedVideoCallback callback) {
		if (canShowRewarded()) {
			rewardCallback = callback;
			adRewardEarned = false;
			if (_currentRewardType == ADS_ADMOB) {
				admobReward.setFullScreenContentCallback(
						new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								super.onAdDismissedFullScreenContent();
								admobReward = null;
								requestAdmobRewardedVideo();
								doCheckCancelRewardVideo();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(
									AdError adError) {
								/* Called when ad fails to show. */
								super.onAdFailedToShowFullScreenContent(adError);
								admobReward = null;
								requestAdmobRewardedVideo();
								doCheckCancelRewardVideo();
							}
						});
				admobReward.show(activity, new OnUserEarnedRewardListener() {
					@Override
					public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
						onRewardSuccess();
						// Clearing it here also makes canShowRewarded false right after the
						// reward, before the dismissal reload starts.
						admobReward = null;
						CustomActivity.INSTANCE.sendEvent("af_rewarded_completed");
					}
				});
			} else if (_currentRewardType == ADS_APPLOVIN) {
				applovinReward.showAd();
			}
			return true;
		}
		return false;
	}

	// Reports a close without reward shortly after the ad is gone, unless a reward arrived meanwhile
	private void doCheckCancelRewardVideo() {
		// For example, with a close at t=0 and a reward reported at t=100 ms, only onRewardSuccess
		// fires; with no reward by t=300 ms, onRewardClosed fires.
		if (adRewardEarned) return;
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (!adRewardEarned) onRewardClose();
			}
		}, 300);
	}

	/**
	 * Returns false without showing when nothing is ready. The reload after a show happens in the
	 * AdMob full-screen callback set at load time, or in the MAX onAdHidden.
	 */
	public boolean showInterstitial() {
		if (canShowInterstitial()) {
			if (_currentInterType == ADS_ADMOB) {
				admobInter.show(activity);
			} else if (_currentInterType == ADS_APPLOVIN) {
				applovinInter.showAd();
			}
			return true;
		}
		return false;
	}

	/**
	 * For AdMob, the ad is shown and the dismissal callback is then set to request the next open
	 * ad. admobOpenAd stays set until that request clears it.
	 */
	public boolean showOpenAds() {
		if (_currentOpenAdsType == ADS_ADMOB) {
			if (admobOpenAd != null) {
				admobOpenAd.show(activity);
				admobOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						requestAdmobOpenAds();
					}
				});
				return true;
			}
		} else if (_currentOpenAdsType == ADS_APPLOVIN) {
			if (applovinInterOpen != null && applovinInterOpen.isReady()) {
				applovinInterOpen.showAd();
				return true;
			}
		}
		return false;
	}

	private boolean firstShowBanner = true;

	/**
	 * Only the first call, and only in collapsible mode, requests an AdMob banner directly; every
	 * call makes the layout visible.
	 */
	public void showBannerAds() {
		if (firstShowBanner && admobCollapEnable) {
			requestAdmobBanner();
		}
		firstShowBanner = false;
		setVisibility(View.VISIBLE);
	}

	/**
	 * Only hides the layout; banner refresh keeps its current state.
	 */
	public void hideBannerAds() {
		setVisibility(View.GONE);
	}

	/**
	 * Reset by showRewarded and set by onRewardSuccess; read by doCheckCancelRewardVideo.
	 */
	private boolean adRewardEarned = false;

	public interface RewardedVideoCallback {
		void onRewardSuccess();

		void onRewardClosed();
	}

	/**
	 * Sets the flag even when no callback is held, which keeps any pending close check silent
	 * until the next showRewarded resets it.
	 */
	public void onRewardSuccess() {
		adRewardEarned = true;
		if (rewardCallback != null) {
			rewardCallback.onRewardSuccess();
			rewardCallback = null;
		}
	}

	private void onRewardClose() {
		if (rewardCallback != null) {
			rewardCallback.onRewardClosed();
			rewardCallback = null;
		}
	}

	//=========ROTATE BANNER LIST==========
	public static class AdUnit {
		private int type;
		private long duration = 60; //Duration to next unit
	}

	private long pauseTime = Long.MAX_VALUE;
	private boolean isInMixMode = false;
	/**
	 * Starts at -1 in setBannerUnits so that the first nextBannerUnit advances to index 0.
	 */
	private int currentBannerIndex = 0;
	private Vector < AdUnit > listUnitBanner = new Vector < AdUnit > ();
	/**
	 * Milliseconds left for the current unit. A negative value disables rotation, which is the
	 * state until setBannerUnits receives a valid list.
	 */
	private long time2NextBannerUnit = -1;

	/**
	 * Input with no valid segment leaves the current rotation untouched. Otherwise the list is
	 * replaced and rotation restarts at the first unit immediately, switching the banner network
	 * if it differs.
	 */
	public void setBannerUnits(String bannerUnits) {
		Vector < AdUnit > list = string2ListUnit(bannerUnits);
		if (list.size() > 0) {
			isInMixMode = true;
			listUnitBanner.clear();
			for (AdUnit unit: list) listUnitBanner.add(unit);
			currentBannerIndex = -1;
			time2NextBannerUnit = -1;
			nextBannerUnit();
		}
	}

	/**
	 * Wraps to the start after the last unit. setBannerType runs only when the type changes, so
	 * consecutive units of the same type extend the time without a reload.
	 */
	private void nextBannerUnit() {
		currentBannerIndex++;
		if (currentBannerIndex >= listUnitBanner.size()) currentBannerIndex = 0;
		AdUnit adUnit = listUnitBanner.get(currentBannerIndex);
		time2NextBannerUnit = adUnit.duration;
		if (_currentBannerType != adUnit.type) {
			setBannerType(adUnit.type);
		}
	}

	/**
	 * Counts down by each tick's time and switches on the first tick that takes the remainder
	 * below zero. With 10 s ticks, a 30,000 ms unit reaches exactly 0 after three ticks and
	 * switches on the fourth, about 40 s in.
	 */
	private void processTimeBanner(long elapsedMillis) {
		if (time2NextBannerUnit >= 0) {
			time2NextBannerUnit -= elapsedMillis;
			if (time2NextBannerUnit < 0) {
				nextBannerUnit();
			}
		}
	}

	// Parses "type:seconds|type:seconds|..." into banner units
	public Vector < AdUnit > string2ListUnit(String unitString) {
		Vector < AdUnit > list = new Vector < AdUnit > ();
		// split takes a regex, so the bar and colon are bracketed to match literally. For example,
		// "3:30|1:45" gives (ADS_APPLOVIN, 30000 ms) and (ADS_ADMOB, 45000 ms). Segments without
		// exactly two colon-separated parts are skipped; a non-numeric part throws
		// NumberFormatException.
		String segments[] = unitString.split("[|]");
		for (int i = 0; i < segments.length; i++) {
			AdUnit adUnit = new AdUnit();
			String parts[] = segments[i].split("[:]");
			if (parts.length != 2) continue;
			adUnit.type = Integer.parseInt(parts[0]);
			// Seconds become milliseconds to match the elapsed time that the tick passes to
			// processTimeBanner.
			adUnit.duration = Integer.parseInt(parts[1]) * 1000;

			list.add(adUnit);
		}
		return list;
	}

	private Handler dHandler = new Handler();
	/**
	 * Tick period. Each tick credits exactly this much time to the rotation, whatever time
	 * actually elapsed.
	 */
	private static final long TIMER_DELAY = 10000L;
	private boolean isPaused = false;

	/**
	 * Removing first keeps a single pending tick, even if onResume runs twice without a pause.
	 */
	private void waitTickTime() {
		removeTickTime();
		dHandler.postDelayed(timerRunnable, TIMER_DELAY);
	}

	private void removeTickTime() {
		dHandler.removeCallbacks(timerRunnable);
	}

	/**
	 * Re-posts itself after each tick, so ticks continue until onPause removes them.
	 */
	private Runnable timerRunnable = new Runnable() {
		public void run() {
			onTimePlus(TIMER_DELAY);
			waitTickTime();
		}
	};

	private void onTimePlus(long elapsedMillis) {
		processTimeBanner(elapsedMillis);
	}

	private void disableOtherBanner() {

	}

	/**
	 * Marks a format with no network; requestAds loads nothing for it and the canShow checks
	 * return false.
	 */
	private static final int NONE_ADS = -1;

	/**
	 * Keeps NONE_ADS and the three known networks; any other value falls back to ADS_ADMOB, so 0
	 * or 5 becomes 1. verifyInterType and verifyRewardType use the same mapping.
	 */
	private int verifyBannerType(int type) {
		if (type == NONE_ADS) return NONE_ADS;
		if (type != ADS_ADMOB && type != ADS_YANDEX && type != ADS_APPLOVIN) return ADS_ADMOB;
		return type;
	}

	private int verifyInterType(int type) {
		if (type == NONE_ADS) return NONE_ADS;
		if (type != ADS_ADMOB && type != ADS_YANDEX && type != ADS_APPLOVIN) return ADS_ADMOB;
		return type;
	}

	/**
	 * Unlike the other verify methods, this maps unknown values and NONE_ADS to 0 rather than to
	 * ADS_ADMOB.
	 */
	private int verifyOpenAdsType(int type) {
		if (type != ADS_ADMOB && type != ADS_APPLOVIN) return 0;
		return type;
	}

	private int verifyRewardType(int type) {
		if (type == NONE_ADS) return NONE_ADS;
		if (type != ADS_ADMOB && type != ADS_YANDEX && type != ADS_APPLOVIN) return ADS_ADMOB;
		return type;
	}
}
