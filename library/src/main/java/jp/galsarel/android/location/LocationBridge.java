package jp.galsarel.android.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.maps.LocationSource;

/**
 * Bridges LocationManager to the map: it receives provider updates as a LocationListener and
 * passes them to the handler given by the map through activate.
 */
public class LocationBridge implements LocationListener, LocationSource {

	/***********************************************************************************************
	 * プロパティ
	 **********************************************************************************************/
	/**
	 * 現在使用しているProviderの名前
	 */
	private String ProviderNameCache;
	/**
	 * 要求精度を取得または設定します。
	 */
	private Criteria Criteria;
	/**
	 * 更新要求間隔を取得または設定します。
	 */
	private long minTime;
	/**
	 * 更新要求距離を取得または設定します。
	 */
	private float minDistance;
	/**
	 * LocationManagerを取得または設定します。
	 */
	private LocationManager LocationManager;
	/**
	 * 位置情報更新を処理するデリゲートを取得または設定します。
	 */
	private LocationListener LocationListener;
	/**
	 * activate/deactivateを中継するデリゲートを取得または設定します。
	 */
	private LocationSource LocationSource;
	/**
	 * 位置更新を処理するデリゲートを取得または設定します。
	 */
	private LocationChangedListener LocationChangedListener;

	/**
	 * Set only by activate. Until then, onLocationChanged passes updates to the listeners alone.
	 */
	private OnLocationChangedListener CurrentLocationHandler;


	/***********************************************************************************************
	 * コンストラクタ
	 **********************************************************************************************/
	/**
	 * LocationBridgeクラスの新しいインスタンスを構築します。
	 * @param context アクティビティーコンテキストを指定します。
	 */
	public LocationBridge(Context context) {
		// Defaults are a 1000 ms interval, a distance of 1 and a default Criteria.
		this(context, 1000, 1, new Criteria());
	}

	/**
	 * LocationBridgeクラスの新しいインスタンスを構築します。
	 * @param context アクティビティーコンテキストを指定します。
	 * @param minTime 位置更新の間隔（ミリ秒）、これより短い間隔では更新がされない場合があります。
	 * @param minDistance 位置更新の変化間隔（距離）、これより短い変化間隔では更新がされない場合があります（0を指定した場合は距離による更新間隔の制限はありません）。
	 * @param Criteria 位置情報の要求精度
	 */
	public LocationBridge(Context context, long minTime, float minDistance, Criteria Criteria) {
		setContext(context);
		setRequest(minTime, minDistance, Criteria);
	}
	/**
	 * コンテキストからLocationManagerを取得して設定します。
	 * @param context コンテキスト
	 */
	public void setContext(Context context) {
		LocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 位置情報の要求条件を再設定します
	 * @param minTime 位置更新の間隔（ミリ秒）、これより短い間隔では更新がされない場合があります。
	 * @param minDistance 位置更新の変化間隔（距離）、これより短い変化間隔では更新がされない場合があります（0を指定した場合は距離による更新間隔の制限はありません）。
	 * @param Criteria 位置情報の要求精度
	 */
	public void setRequest(long minTime, float minDistance, Criteria Criteria) {
		this.minTime = minTime;
		this.minDistance = minDistance;
		// The new values are not sent to LocationManager here. They take effect only when refresh
		// registers again, after a provider change or after stop and start.
		this.Criteria = Criteria;
	}

	/* (非 Javadoc)
	 * @see com.google.android.gms.maps.LocationSource#activate(com.google.android.gms.maps.LocationSource.OnLocationChangedListener)
	 */
	@Override
	public void activate(OnLocationChangedListener handler) {
		// The handler is stored before refresh, so the first update from the new request already
		// has somewhere to go.
		CurrentLocationHandler = handler;
		refresh();
		if(LocationSource != null) {
			LocationSource.activate(handler);
		}

	}

	/* (非 Javadoc)
	 * @see com.google.android.gms.maps.LocationSource#deactivate()
	 */
	@Override
	public void deactivate() {
		// The map no longer wants locations, so the updates are removed; activate registers again.
		stop();
		if(LocationSource != null) {
			LocationSource.deactivate();
		}
	}



	/* (非 Javadoc)
	 * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
	 */
	@Override
	public void onProviderEnabled(String provider) {
		// Provider state changes re-run refresh, so a change in the best provider moves the
		// registration to it.
		refresh();
		if(LocationListener != null) {
			LocationListener.onProviderEnabled(provider);
		}
	}

	/* (非 Javadoc)
	 * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		refresh();
		if(LocationListener != null) {
			LocationListener.onStatusChanged(provider, status, extras);
		}
	}

	/* (非 Javadoc)
	 * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
	 */
	@Override
	public void onProviderDisabled(String provider) {
		refresh();
		if(LocationListener != null) {
			LocationListener.onProviderDisabled(provider);
		}
	}

	/* (非 Javadoc)
	 * @see android.location.LocationListener#onLocationChanged(android.location.Location)
	 */
	@Override
	public void onLocationChanged(Location location) {
		// Order of delivery: the map handler, then the deprecated listener, then the general
		// listener.
		if(CurrentLocationHandler != null) {
			CurrentLocationHandler.onLocationChanged(location);
		}
		if(LocationChangedListener!= null) {
			LocationChangedListener.locationChanged(this, location);
		}
		if(LocationListener != null) {
			LocationListener.onLocationChanged(location);
		}
	}

	/***********************************************************************************************
	 * 振る舞い
	 **********************************************************************************************/
	/**
	 * 位置情報の更新要求を開始します。
	 */
	public void start() {
		refresh();
	}

	/**
	 * 位置情報の更新要求を停止します。
	 */
	public void stop() {
		// Clearing the cache makes the next refresh register again even if the same provider is
		// chosen.
		ProviderNameCache = null;
		LocationManager.removeUpdates(this);
	}

	/**
	 * 位置情報の更新状態をリフレッシュします。
	 */
	private void refresh() {
		// With enabledOnly false, a disabled provider can be returned. Null means no provider
		// matches, and then the current registration is kept.
		String providerName = LocationManager.getBestProvider(Criteria, false);
		// The registration is renewed only when the provider name differs from the cached one. The
		// same provider keeps its old minTime and minDistance.
		if(providerName != null && providerName.equals(ProviderNameCache) == false) {
			ProviderNameCache = providerName;
			// The old registration is removed first, so this object is registered with one
			// provider at a time.
			LocationManager.removeUpdates(this);
			LocationManager.requestLocationUpdates(providerName, minTime, minDistance, this);
		}
	}

	/**
	 * 位置情報の更新要求に関するコールバックを指定します。
	 * @param handler 位置情報の更新要求処理に関するコールバック
	 */
	public void setLocationListener(LocationListener handler) {
		LocationListener = handler;
	}

	/**
	 * activate/deactivateを中継するLocationSourceを指定します。
	 * @param handler 中継先のLocationSource
	 */
	@Deprecated
	public void setLocationSource(LocationSource handler) {
		LocationSource = handler;
	}

	/**
	 * 位置情報の更新要求に関する中継コールバックを指定します。
	 * @param handler 位置情報の更新要求処理に関する中継コールバック
	 */

	@Deprecated
	public void setLocationChangedListener(LocationChangedListener handler) {
		LocationChangedListener = handler;
	}


	/**
	 * 位置の変化を受け取るコールバックを表します。
	 */
	public interface LocationChangedListener {
		/**
		 * 位置が変化した場合の処理を記述します。
		 * @param sender 位置を取得したロケーション要求インスタンス
		 * @param args 位置情報
		 */
		public void locationChanged(Object sender, Location args);
	}
}
