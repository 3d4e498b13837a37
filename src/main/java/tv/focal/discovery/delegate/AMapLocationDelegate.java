/*
 * Tracks the device's location and keeps nearby channel and shop markers on an AMap map. Location
 * fixes arrive in onLocationChanged, which records current and previous positions in
 * MapStateStore, moves the camera and sets the detected flag. A main-looper Handler polls every
 * 400 ms after activate(). Once a location is detected and the camera has jumped and settled, it
 * requests nearby channels and shops at the camera target. Responses are merged into mChannels by
 * id, drawn as Glide-loaded markers, may trigger one automatic zoom, and are pushed to the count
 * and discovered-channel ViewModels. MapStateStore flags stop overlapping requests; deactivate()
 * or destroy() stops the polling.
 */
package tv.focal.discovery.delegate;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.ViewModelProviders;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.focal.base.ContextUtil;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.adv.ShopChannel;
import tv.focal.base.domain.adv.ShopChannelKt;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ChannelAPI;
import tv.focal.base.http.api.CommonMap;
import tv.focal.base.http.api.InteractAPI;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.DataUtil;
import tv.focal.base.util.EmptyUtils;
import tv.focal.base.util.ImageUtil;
import tv.focal.base.util.ResUtil;
import tv.focal.base.util.TUtil;
import tv.focal.discovery.R;
import tv.focal.discovery.store.MapStateStore;
import tv.focal.discovery.viewmodel.ChannelCountViewModel;
import tv.focal.discovery.viewmodel.ChannelsDiscoveredViewModel;

/**
 * 处理地图定位事件的接口方法
 */
public class AMapLocationDelegate implements
		AMapLocationListener {

	private static final String TAG = AMapLocationDelegate.class.getName();

	/**
	 * Metres, compared with the distance between the new and previous fix; a fix 800 m from the
	 * last one animates the camera instead of taking the detection path.
	 */
	private static final float MY_POSITION_CHANGE_THRESHOLD = 500.0f;
	/**
	 * 定时更新地图元素的时间间隔
	 */
	private static final int UPDATE_MAP_ELEMENTS_INTERVAL = 400; // ms

	/**
	 * Base z-index; the position marker uses it as is, while channel and shop markers add an
	 * offset to it.
	 */
	private static final int MARKER_STARTING_INDEX = 100;

	/**
	 * Stored in mShownAsMarker next to channel ids so the my-position marker is drawn at most once
	 * until it is removed.
	 */
	private static final long MY_POSITION_MARKER_FAKE_CHANNEL_ID = -1L;

	/**
	 * Key read from the nearby-channels response metadata; its value is a radius in metres that
	 * feeds calculateZoomLevel.
	 */
	private static final String FIELD_KEY_RADIUS = "radius";

	/**
	 * Used when the response metadata has no radius.
	 */
	private static final float DEFAULT_RADIUS = 10000f; // 10KM

	private static final int MSG_UPDATE_MAP_ELEMENTS = 100;
	private static final int MSG_REFRESH = MSG_UPDATE_MAP_ELEMENTS + 1;

	private Handler mHandler;

	/**
	 * Both request methods check this reference and bind their requests to the activity lifecycle.
	 */
	private WeakReference<BaseActivity> mRefActivity;
	private AMap mMap;
	private MapView mMapView;
	private AMapEventsDelegate.MapEventsListener mMapEventsListener;
	/**
	 * Camera target sampled on the previous poll; null until the first detected poll, so
	 * distanceBetween returns Float.MAX_VALUE and that poll counts as an abrupt move.
	 */
	private LatLng mCameraLastPosition;
	private float mLastZoomLevel;
	/**
	 * Auto zoom happens at most once: it is cleared after the first zoom change above 0.33, and
	 * only reset() turns it back on.
	 */
	private boolean mAutoZoomEnabled = true;
	/**
	 * Divisor of the poll threshold: a larger value gives a smaller threshold. It starts at 500,
	 * reset() sets 30, and each auto zoom sets 100.
	 */
	private float mCameraPositionChangeAdjuster = 500f;
	/**
	 * All channels and converted shops received so far, unique by id; only reset() clears it.
	 */
	private List<Channel> mChannels;
	/**
	 * 跟踪哪些channel已经在地图上表示为标记点。
	 */
	private Set<Long> mShownAsMarker;
	/**
	 * Makes the failure fallback to the last known position happen only once per delegate; nothing
	 * sets it back to false.
	 */
	private boolean mLastPosUsedAfterFailed;
	/**
	 * Shops that already have markers, matched by equals via contains.
	 */
	private List<ShopChannel> mShops = new ArrayList<>();

	public AMapLocationDelegate(BaseActivity activity, MapView mapView,
			AMapEventsDelegate.MapEventsListener mapEventsListener) {
		mRefActivity = new WeakReference<>(activity);
		mMapView = mapView;
		mMap = mMapView.getMap();
		mMapEventsListener = mapEventsListener;
		// A main-looper Handler, so polling, requests and marker updates start on the UI thread.
		// Clearing the detected flag keeps polls from querying until a fix is accepted.
		mHandler = new Handler(Looper.getMainLooper(), mHandlerCallback);
		mChannels = new ArrayList<>();
		mShownAsMarker = new HashSet<>();
		MapStateStore.getInstance().setLocationDetected(false);
	}

	/**
	 * Does not clear mShownAsMarker or mShops, so channels and shops drawn before the reset are
	 * not drawn again.
	 */
	public void reset() {
		mCameraLastPosition = null;
		mLastZoomLevel = 0;
		mAutoZoomEnabled = true;
		mCameraPositionChangeAdjuster = 30.0f;
		mChannels.clear();
		MapStateStore.getInstance()
				.setLocationDetected(false);
	}

	/**
	 * 开始定时更新地图元素
	 */
	public void activate() {
		// The first poll runs right away; each MSG_UPDATE_MAP_ELEMENTS handling then schedules the
		// next one.
		mHandler.sendEmptyMessage(MSG_UPDATE_MAP_ELEMENTS);
		first = true;
	}

	/**
	 * 停止更新地图元素，移除所有待处理的消息
	 */
	public void deactivate() {
		// Also drops a pending MSG_REFRESH.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Queries the channels around the camera again, as after the camera stopped moving.
	 */
	public void refreshData() {
		// MSG_REFRESH skips the distance, camera-moving, in-flight and 350 ms checks that the poll
		// applies.
		mHandler.sendEmptyMessage(MSG_REFRESH);
	}

	public void destroy() {
		// With the listener null, location callbacks still update MapStateStore but notify nobody.
		mMapEventsListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	private boolean first = true;

	/**
	 * 地图定位回调
	 */
	@Override
	@RequiresApi(api = Build.VERSION_CODES.O)
	public void onLocationChanged(AMapLocation amapLocation) {
		LatLng position = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
		MapStateStore stateStore = MapStateStore.getInstance();
		if (amapLocation.getErrorCode() == 0) {
			// The current position becomes the last one before the new fix is stored. If either is
			// null, distanceBetween gives Float.MAX_VALUE and the animate branch runs, which
			// neither sets the detected flag nor notifies the listener.
			stateStore.setMyLastPosition(stateStore.getMyPosition());
			stateStore.setMyPosition(position);
			float distanceChange = distanceBetween(stateStore.getMyPosition(),
					stateStore.getMyLastPosition());
			if (distanceChange > MY_POSITION_CHANGE_THRESHOLD) {
				// 位置变化超过阈值，移动相机到新位置
				String logInfo = "distance > MY_POSITION_CHANGE_THRESHOLD: "
						+ distanceChange;
				Logger.i(logInfo);
				mMap.animateCamera(CameraUpdateFactory.newLatLng(position));
			} else {
				// The first accepted fix jumps the camera without animation. Setting the detected
				// flag then lets the polling handler start querying.
				if (!MapStateStore.getInstance().isLocationDetected()) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(stateStore.getMyPosition()));
                    if (mMapEventsListener != null) {
                        mMapEventsListener.onLocatingSuccess(stateStore.getMyPosition());
                    }
                    stateStore.setLocationDetected(true);
				} else {
					if (mMapEventsListener != null) {
						mMapEventsListener.onLocatingSuccess(stateStore.getMyPosition());
					}
					stateStore.setLocationDetected(true);
				}
			}
		} else {
			// 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
			String errorMsg = "定位失败, " + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
			Logger.e(errorMsg);

			// The fallback runs only while a listener is attached and only once. It marks the
			// location detected, so polling starts from the last position.
			if (mMapEventsListener != null) {
				mMapEventsListener.onLocatingFailed(amapLocation.getErrorCode());
				if (!mLastPosUsedAfterFailed) {
					stateStore.setMyPosition(stateStore.getMyLastPosition());
					stateStore.setLocationDetected(true);
					mLastPosUsedAfterFailed = true;
				}
			}
		}
	}

	/**
	 * When subscribed, searches mChannels first and emits one channel then completes. Otherwise it
	 * fetches by id and emits the first result, or fails with the server message when the code is
	 * nonzero or the result is empty.
	 */
	public Observable<Channel> getChannelByChannelId(final Long channelId) {
		return Observable.create(emitter -> {
			for (Channel channel : mChannels) {
				if(channel.getId() == channelId) {
					emitter.onNext(channel);
					emitter.onComplete();
					return;
				}
			}

			ChannelAPI.getChannelById(channelId)
					.subscribe(new HttpObserver<FocalResp<Channel>>(){
						@Override
						public void onNext(FocalResp<Channel> channelFocalResp) {
							super.onNext(channelFocalResp);
							if (channelFocalResp.getCode() == 0) {
								List<Channel> result = channelFocalResp.getData().getResult();
								if (result != null && result.size() > 0) {
									emitter.onNext(result.get(0));
									emitter.onComplete();
									return;
								}
							}
							emitter.onError(new Throwable(channelFocalResp.getMessage()));
						}

						@Override
						public void onError(Throwable e) {
							super.onError(e);
							emitter.onError(e);
						}
					});
		});
	}

	/**
	 * 使用 {@link Handler} 处理地图事件
	 */
	private Handler.Callback mHandlerCallback =
			new Handler.Callback() {
				// Uptime when the last nearby-channel query started; polls only query when more
				// than 350 ms have passed since then.
				private long mLastQueryTime;

				@Override
				public boolean handleMessage(Message message) {
					if (MSG_UPDATE_MAP_ELEMENTS == message.what) {
						// 更新地图元素
						if (MapStateStore.getInstance()
								.isLocationDetected()) {
							// Movement of the camera target since the previous poll, in metres.
							float distanceChange = distanceBetween(mMap.getCameraPosition().target,
									mCameraLastPosition);
							// Metres per pixel times the view's shorter side, divided by the
							// adjuster. At 2 m/px, a shorter side of 1080 px and an adjuster of
							// 100, the threshold is 21.6 m; with 500 it would be 4.32 m.
							float distanceThreshold =
									mMap.getScalePerPixel() * Math.min(mMapView.getWidth(),
											mMapView.getHeight())
											/ mCameraPositionChangeAdjuster;
							String logInfo = String.format(
									"distanceThreshold: %f, distanceChange: %f",
									distanceThreshold, distanceChange);
							Logger.d(logInfo);
							boolean isCameraAbruptly =
									distanceChange >= distanceThreshold/*greater then threshold*/;

							boolean isCameraChanging =
									MapStateStore.getInstance()
											.isCameraChanging();
							LatLng cameraPosition = mCameraLastPosition;
							// Queries only after a large jump once the camera is no longer moving,
							// so a drag in progress does not trigger requests.
							if (isCameraAbruptly/*相机移动距离超过阈值*/
									&& !isCameraChanging/*地图没有移动状态*/) {
								boolean isNotInQuerying =
										!(MapStateStore.getInstance()
												.isQueryingChannelsNearby());
								// 不是正在请求附近商店
								boolean isNotInSearching =
										!(MapStateStore.getInstance().isRequestShopsNearby());
								// Both requests must be idle and the last channel query at least
								// 350 ms old. A poll that fails this check does not retry, because
								// the sample below is refreshed anyway.
								if (isNotInQuerying && isNotInSearching && (SystemClock
										.uptimeMillis() - mLastQueryTime > 350)) {
									requestPageData();
								} else {
									Log.e("@@@map", "query channel 判断不成立");
								}
							}
							// Updated on every detected poll, whether or not a query was sent, so
							// the next distance is measured from this poll's target.
							mCameraLastPosition = mMap.getCameraPosition().target.clone();
						}
						// Polling reschedules itself even before a location is detected; it stops
						// only when messages are removed.
						mHandler.sendEmptyMessageAtTime(
								MSG_UPDATE_MAP_ELEMENTS,
								SystemClock.uptimeMillis() + UPDATE_MAP_ELEMENTS_INTERVAL);
					} else if (MSG_REFRESH == message.what) {
						requestPageData();
					}
					// Returning false lets the Handler's own handleMessage run too.
					return false;
				}

				// Both requests use the same camera target as their centre.
				private void requestPageData() {
					LatLng cameraPosition = mMap.getCameraPosition().target;
					queryChannelsNearby(cameraPosition);
					requestShopNearby(cameraPosition);
				}

				private void requestShopNearby(final LatLng position) {
					if (mRefActivity.get() == null)
						return;
					// The in-flight flag is cleared on next, error and complete, so any outcome
					// lets later polls query again.
					MapStateStore.getInstance().setRequestShopsNearby(true);
					InteractAPI.getShopsNearby(position.latitude, position.longitude)
							.compose(mRefActivity.get().bindToLifecycle())
							.map(new CommonMap<>())
							.subscribe(new HttpObserver<List<ShopChannel>>() {
								@Override
								public void onNext(List<ShopChannel> channels) {
									super.onNext(channels);
									MapStateStore.getInstance().setRequestShopsNearby(false);
									// Shops use a fixed 3 km radius for auto zoom, unlike
									// channels, which use the radius from the response.
									double radius = 3000.0;
									float minZoom = mMap.getMinZoomLevel();
									float maxZoom = mMap.getMaxZoomLevel();
									float zoomLevel = (float) calculateZoomLevel(position, radius,
											minZoom, maxZoom);
									// Zooms only while auto zoom is on and the level differs from
									// the last one by more than 0.33. Setting the adjuster to 100
									// then gives a larger threshold than the initial 500.
									if (mAutoZoomEnabled && Math.abs(
											zoomLevel - mLastZoomLevel) > 0.33f) {
										mMap.animateCamera(
												CameraUpdateFactory.zoomTo(zoomLevel));
										mLastZoomLevel = zoomLevel;
										mCameraPositionChangeAdjuster = 100f;
										mAutoZoomEnabled = false;
									}
									// Shops are merged into mChannels as Channel objects, but
									// their markers are drawn from the shop list, so they never
									// pass through mShownAsMarker.
									updateShopChannels(channels);
									addShopMarkersToMap(channels);
								}

								@Override
								public void onError(Throwable e) {
									super.onError(e);
									Log.e("@@@map", "nearby shop request error, error = " + e.getMessage());
									MapStateStore.getInstance().setRequestShopsNearby(false);
								}

								@Override
								public void onComplete() {
									super.onComplete();
									MapStateStore.getInstance().setRequestShopsNearby(false);
								}
							});
				}

				private void queryChannelsNearby(final LatLng position) {
					// 请求附近频道
					MapStateStore.getInstance().setQueryingChannelsNearby(true);
					mLastQueryTime = SystemClock.uptimeMillis();
					Log.e("@@@map", "开始request nearby channel");
					if (mRefActivity.get() == null) {
						Log.e("@@@map", "mref activity = null");
						return;
					}

					ChannelAPI.getChannelsNearby(position.latitude, position.longitude)
							.compose(mRefActivity.get().bindToLifecycle())
							.subscribe(new HttpObserver<FocalResp<Channel>>() {
								@Override
								public void onNext(FocalResp<Channel> channelsResp) {
									try {
										List<Channel> channels =
												DataUtil.getArray(channelsResp);
										// Metadata value cast to Double, in metres; a missing
										// value falls back to 10 km.
										Double radius = (Double) channelsResp.getData().getMetaData()
												.get(FIELD_KEY_RADIUS);
										Logger.d("radius: " + radius);
										if (radius == null) {
											radius = (double) DEFAULT_RADIUS;
										}

										float minZoom = mMap.getMinZoomLevel();
										float maxZoom = mMap.getMaxZoomLevel();
										float zoomLevel =
												(float) calculateZoomLevel(position, radius, minZoom,
														maxZoom);
										if (mAutoZoomEnabled) {
											if (Math.abs(
													zoomLevel - mLastZoomLevel) > 0.33f) {
												mMap.animateCamera(
														CameraUpdateFactory.zoomTo(zoomLevel));
												mLastZoomLevel = zoomLevel;
												mCameraPositionChangeAdjuster = 100f;
												mAutoZoomEnabled = false;
											}
										}
										// Null or empty data becomes an empty list, so the size
										// log and the merge still work.
										if (EmptyUtils.isEmpty(channels)) {
											channels = Collections.emptyList();
										}

										Log.e("@@@map", "nearby channel request, size = " + channels.size());
										// Merge first, because addMarkersToMap, the count and the
										// ViewModel all read the merged mChannels.
										updateChannels(channels);
										Log.e("@@@map", "after update channels, size = " + mChannels.size());
										// 添加marker到地图上
										addMarkersToMap();
										
										// 更新地图中的频道数目统计
										updateChannelStatistics();
										updateMyPositionMarker();

										// 地图频道数据接收完毕
										MapStateStore.getInstance()
												.setQueryingChannelsNearby(false);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onComplete() {
									super.onComplete();
									// 地图频道数据接收完毕
									MapStateStore.getInstance()
											.setQueryingChannelsNearby(false);
								}

								@Override
								public void onError(Throwable e) {
									super.onError(e);
									Log.e("@@@map", "nearby channel request error, error = " + e.getMessage());
									TUtil.showShort("获取周边频道失败");
									MapStateStore.getInstance()
											.setQueryingChannelsNearby(false);
								}
							});
				}

				// The position marker is the only one without an attached object, since every
				// channel and shop marker gets setObject. Only on-screen markers are searched, so
				// an off-screen position marker yields null. The mShownAsMarker check in
				// addMyPositionMarker then prevents a duplicate.
				private Marker findMyPositionMarker() {
					Marker result = null;

					for (Marker item : mMap.getMapScreenMarkers()) {
						if (item.getObject() == null) {
							result = item;
							break;
						}
					}

					return result;
				}

				private void updateMyPositionMarker() {
					LatLng currentPos = MapStateStore.getInstance()
							.getMyPosition();
					LatLng lastPos = MapStateStore.getInstance()
							.getMyLastPosition();

					if (currentPos != null) {
						Marker myPositionMarker = findMyPositionMarker();

						if (myPositionMarker == null) {
							addMyPositionMarker(currentPos);
						} else if (isMyPositionChanged(currentPos, lastPos)) {
							// The fake id must leave the set first, or addMyPositionMarker would
							// return without drawing.
							myPositionMarker.remove();
							mShownAsMarker.remove(MY_POSITION_MARKER_FAKE_CHANNEL_ID);
							addMyPositionMarker(currentPos);
						}
					}
				}

				private void updateChannelStatistics() {
					ChannelCountViewModel countViewModel =
							ViewModelProviders.of((BaseActivity) mMapView.getContext())
									.get(ChannelCountViewModel.class);
					countViewModel.updateLoadedChannelCount(mChannels.size());
				}

				/**
				 * 在地图上添加当前位置的标记
				 * @param position 当前位置
				 */
				private void addMyPositionMarker(LatLng position) {
					if (mShownAsMarker.contains(MY_POSITION_MARKER_FAKE_CHANNEL_ID)) {
						// is already rendered as marker
						return;
					}
					MarkerOptions markerOptions = new MarkerOptions();
					markerOptions.position(position);
					markerOptions.icon(BitmapDescriptorFactory.fromResource(
							R.mipmap.ic_discover_location_normal));
					Marker marker = mMap.addMarker(markerOptions);
					marker.setZIndex(MARKER_STARTING_INDEX);
					marker.setClickable(false);
					mShownAsMarker.add(MY_POSITION_MARKER_FAKE_CHANNEL_ID);
				}

				// Compares coordinates exactly, so any change in the fix, however small, redraws
				// the marker.
				private boolean isMyPositionChanged(LatLng currentPos,
						LatLng lastPos) {
					return currentPos.latitude != lastPos.latitude
							|| currentPos.longitude != lastPos.longitude;
				}

				// Each shop becomes a Channel with these flags enabled and an empty message before
				// being merged by id.
				private void updateShopChannels(List<ShopChannel> shopChannels) {
					List<Channel> channels = new ArrayList<>();
					for (ShopChannel shopChannel :
							shopChannels) {
						Channel channel = ShopChannelKt.toChannel(shopChannel);
						channel.setEnableChannel(true);
						channel.setAllowBarrage(true);
						channel.setAllowOtherUpload(true);
						channel.setChannelMessage("");
						channels.add(channel);
					}

					updateChannels(channels);
				}

				// Keeps incoming channels whose id is not in mChannels. For example, existing ids
				// {1,2} and incoming {2,3} add only 3. Duplicates inside the incoming list are not
				// compared with each other. The whole list is then pushed to the ViewModel.
				private void updateChannels(List<Channel> replacedChannels) {
					List<Channel> newChannels = new ArrayList<>();
					for (Channel newChannel :
							replacedChannels) {
						boolean isExisted = false;
						for (Channel existChannel :
								mChannels) {
							if (existChannel.getId() == newChannel.getId()) {
								isExisted = true;
								break;
							}
						}

						if (!isExisted) {
							newChannels.add(newChannel);
						}
					}

					mChannels.addAll(newChannels);
					// 更新已发现的频道
					ViewModelProviders.of((BaseActivity) mMapView.getContext())
							.get(ChannelsDiscoveredViewModel.class)
							.updateChannelsDiscovered(mChannels);
				}

				/**
				 * 计算Zoom等级
				 * @param center 当前位置
				 * @param distance 距离
				 */
				private double calculateZoomLevel(LatLng center, Double distance,
						float minZoomLevel,
						float maxZoomLevel) {
					// Height-to-width ratio of the view; distance is treated as the diagonal of a
					// rectangle with this shape.
					double ratio = (float) mMapView.getHeight() / mMapView.getWidth();
					// Width component of that diagonal: with distance 3000 and ratio 2, sqrt(3000²
					// / 5) ≈ 1341.6 m.
					double horizontalDistance = Math.sqrt(
							Math.pow(distance, 2) / (Math.pow(ratio, 2) + 1));
					Resources resources = ContextUtil.getContext().getResources();
					// Combines the horizontal distance, the cosine of the centre latitude and the
					// view width in dp (width divided by densityDpi/160).
					double horizontalTrueMeters =
							horizontalDistance * 180d / (2.0015806220738243E07 * Math
									.cos(center.latitude * Math.PI / 180d))
									* 4.0075004E07 * Math.PI / (mMapView.getWidth()
									/ (resources.getDisplayMetrics().densityDpi
									/ 160f)
									* 180d);
					// Base-2 logarithm. The result is max zoom minus it minus 1.75, clamped to the
					// map's range; with max 19 and a logarithm of 5 it is 12.25.
					double defL = Math.log(horizontalTrueMeters) / Math.log(2d);
					return Math.max(minZoomLevel, Math.min(maxZoomLevel - defL - 1.75d, maxZoomLevel));
				}
	};

	/**
	 * Only shops not yet in mShops get markers. Markers appear later, when Glide delivers the icon
	 * or fails.
	 */
	private void addShopMarkersToMap(List<ShopChannel> shopChannels) {
		List<ShopChannel> channels = new ArrayList<>();
		for (ShopChannel shopChannel: shopChannels) {
			if (!mShops.contains(shopChannel)) {
				channels.add(shopChannel);
			}
		}

		mShops.addAll(channels);

		for (ShopChannel channel: channels) {
			final LatLng position = new LatLng(channel.getLat(), channel.getLng());
			// Position in mShops after the merge; only the failure path uses it for the z-index.
			final int zIndex = mShops.indexOf(channel);

			GlideApp
					.with(mMapView.getContext())
					.load(channel.getIcon())
					.into(new SimpleTarget<Drawable>() {
						@Override
						public void onLoadFailed(@Nullable Drawable errorDrawable) {
							super.onLoadFailed(errorDrawable);
							// 显示默认头像图标
							MarkerOptions options = new MarkerOptions()
									.icon(BitmapDescriptorFactory
											.fromView(getShopMarker(
													channel,
													ResUtil.getDefaultAvatar(true))))
									.position(position)
									.infoWindowEnable(false)
									.draggable(false);
							Marker marker = mMap.addMarker(options);
							// The attached object separates shop markers from the position marker
							// in findMyPositionMarker.
							marker.setObject(channel);
							marker.setClickable(true);
							// give minimum z value to let everything above
							marker.setZIndex(MARKER_STARTING_INDEX + zIndex);
						}

						@Override
						public void onResourceReady(Drawable resource,
						                            Transition<? super Drawable> transition) {
							// 显示获取到的图片图标
							MarkerOptions options = new MarkerOptions()
									.icon(BitmapDescriptorFactory
											.fromView(getShopMarker(
													channel,
													resource)))
									.position(position)
									.infoWindowEnable(false)
									.draggable(false);
							Marker marker = mMap.addMarker(options);
							marker.setObject(channel);
							marker.setClickable(true);
							// give minimum z value to let everything above
							marker.setZIndex(MARKER_STARTING_INDEX + 1);
						}
					});
		}
	}

	/**
	 * 渲染标记
	 */
	private void addMarkersToMap() {
		// Walks every accumulated channel with a one-based index, but skips ids already drawn.
		for (int i = 1; i <= mChannels.size(); i++) {
			Channel channel = mChannels.get(i - 1);
			final LatLng position = new LatLng(channel.getLatitude(), channel.getLongitude());
			String uri = ImageUtil.getResizedImage(channel.getIcon(),
					R.dimen.marker_width, R.dimen.marker_height,
					60);

			if (mShownAsMarker.contains(channel.getId())) {
				// 已经添加，过滤
				Log.e("@@@map", "过滤channel， id = " + channel.getId());
				continue;
			}
			// The id is recorded before the image loads, so a later response during loading does
			// not add a second marker.
			mShownAsMarker.add(channel.getId());

			// Only the failure path uses this for the z-index; the success path always uses base
			// plus one.
			final int markerIndex = i;
			GlideApp.with(mMapView.getContext()).load(uri)
					.into(new SimpleTarget<Drawable>() {
						@Override
						public void onLoadFailed(@Nullable Drawable errorDrawable) {
							super.onLoadFailed(errorDrawable);
							// 显示默认头像图标
								MarkerOptions options = new MarkerOptions()
										.icon(BitmapDescriptorFactory
												.fromView(getMarkerView(
														channel,
														ResUtil.getDefaultAvatar(true))))
										.position(position)
										.infoWindowEnable(false)
										.draggable(false);
								Marker marker = mMap.addMarker(options);
								marker.setObject(channel);
								marker.setClickable(true);
								// give minimum z value to let everything above
								marker.setZIndex(MARKER_STARTING_INDEX
										+ markerIndex);
						}

						@Override
						public void onResourceReady(
								Drawable resource,
								Transition<? super Drawable> transition) {
							// 显示获取到的图片图标
							MarkerOptions options = new MarkerOptions()
									.icon(BitmapDescriptorFactory
											.fromView(getMarkerView(
													channel,
													resource)))
									.position(position)
									.infoWindowEnable(false)
									.draggable(false);
							Marker marker = mMap.addMarker(options);
							marker.setObject(channel);
							marker.setClickable(true);
							// give minimum z value to let everything above
							marker.setZIndex(MARKER_STARTING_INDEX + 1);
						}
					});

			}
	}

	/**
	 * 获取Marker的View表现形式
	 */
	private View getShopMarker(final ShopChannel shopChannel,
	                       Drawable resource) {
		// Inflates a fresh view each call; BitmapDescriptorFactory.fromView turns it into the
		// marker image.
		ViewGroup rootView = (ViewGroup) LayoutInflater.from(mMapView.getContext())
				.inflate(R.layout.marker_layout, null);
		TextView tvName = rootView.findViewById(R.id.text_channel_name);
		TextView tvNum = rootView.findViewById(R.id.text_channel_number);
		ImageView ivIcon = rootView.findViewById(R.id.image_channel_icon);
		tvName.setText(shopChannel.getChannelName());
		String text = rootView.getContext().getString(R.string.adv_channel_number) + " " +
				shopChannel.getChannelNumber();
		tvNum.setText(text);
		ivIcon.setImageDrawable(resource);
		return rootView;
	}

	/**
	 * 获取Marker的View表现形式
	 */
	private View getMarkerView(final Channel channel, Drawable resource) {
		ViewGroup rootView = (ViewGroup) LayoutInflater.from(mMapView.getContext())
				.inflate(R.layout.marker_layout, null);
		TextView tvName = rootView.findViewById(R.id.text_channel_name);
		TextView tvNum = rootView.findViewById(R.id.text_channel_number);
		ImageView ivIcon = rootView.findViewById(R.id.image_channel_icon);
		tvName.setText(channel.getName());
		String text = rootView.getContext().getString(R.string.adv_channel_number) + " " +
				channel.getChannelNumber();
		tvNum.setText(text);
		ivIcon.setImageDrawable(resource);
		return rootView;
	}

	/**
	 * 计算两个地址之间的直线距离
	 * @param fromPos 开始经纬度
	 * @param toPos 结束经纬度
	 * @return 距离，单位：m
	 */
	private static float distanceBetween(LatLng fromPos, LatLng toPos) {
		// Float.MAX_VALUE when either point is null, so a missing position always counts as a
		// large move. results[0] is the distance in metres.
		float result = Float.MAX_VALUE;
		if (fromPos != null && toPos != null) {
			float results[] = new float[3];
			Location.distanceBetween(fromPos.latitude,
					fromPos.longitude, toPos.latitude, toPos.longitude, results);
			result = results[0];
		}
		return result;
	}
}
