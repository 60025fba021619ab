/*
 * Lets the user pan a map to a point and reverse-geocodes the camera centre into an address, then
 * hands both to a listener when Pick is pressed. When the map is ready, the app-level last
 * location is copied into lastLocation and the camera animates there. Otherwise a location
 * callback is registered and a fresh fix is requested. Each time the camera goes idle,
 * lastLocation is overwritten with the camera target and resetAddressLookup() cancels any running
 * lookup, clears the label, shows progress, disables Pick and starts a new AddressLookupTask. The
 * task's result is stored in resolvedAddress and re-enables Pick.
 */
package app.ui.fragments;

import android.annotation.SuppressLint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import base.ErrorHandler;
import app.util.NetworkUtils;

/**
 * Lets the user pick a location on a map and resolves the address of the picked point.
 */
public class LocationFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Null until onMapReady() supplies it. The moves and camera reads below depend on it being
     * set.
     */
    private GoogleMap map;
    /**
     * Camera centre reported on pick. A single instance is reused and changed in place, and the
     * listener receives this same object.
     */
    private Location lastLocation;
    /**
     * Result of the last finished lookup, or null when nothing was found or the lookup failed.
     * resetAddressLookup() does not clear it, so it keeps the earlier result until the next task
     * finishes.
     */
    private Address resolvedAddress;
    /**
     * Only the newest task is tracked. cancelAddressLookup() runs before the reference is
     * replaced.
     */
    private AddressLookupTask lookupTask;
    private Button pickButton;
    private TextView addressView;

    /**
     * elapsedRealtime() of the last accepted click. Clicks within 1000 ms of it are ignored.
     */
    private long lastClickTime = 0;
    private LocationPickListener pickListener;

    /**
     * Reads the app-level location, not lastLocation, and does nothing when there is none or
     * isAdded() is false. Zoom level is 16.
     */
    private void moveMapToCurrentLocation() {
        Location l = ShabApp.getInstance().getLastLocation();
        if (l != null && isAdded()) {
            // Removes any markers or shapes before the camera moves.
            map.clear();
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(l.getLatitude(), l.getLongitude()), 16.0F);
            map.animateCamera(update);
            // Starts a lookup for the old camera target straight away. The idle event after the
            // animation starts another one for the new target.
            resetAddressLookup();
            // Pick is enabled right after resetAddressLookup() disabled it, so the user can pick
            // before the address arrives. The address passed on may then be null or stale.
            pickButton.setEnabled(true);
        }
    }

    /**
     * Runs on every camera event registered in onMapReady(). It overwrites lastLocation in place
     * with the camera target, then starts a new lookup.
     */
    private void updateLocationFromCamera() {
        // Created lazily on the first camera event when no location was known yet.
        if (lastLocation == null)
            lastLocation = new Location("");
        lastLocation.setLongitude(map.getCameraPosition().target.longitude);
        lastLocation.setLatitude(map.getCameraPosition().target.latitude);
        resetAddressLookup();
    }

    private void resetAddressLookup() {
        // Cancel comes first, because a cancelled AsyncTask runs onCancelled instead of
        // onPostExecute. Its old result therefore cannot overwrite the cleared label.
        cancelAddressLookup();
        addressView.setText("");
        setProgressVisible(true);
        pickButton.setEnabled(false);
        startAddressLookup();
    }

    private void startAddressLookup() {
        // Without a network no task starts. Progress stays visible and Pick stays disabled until a
        // later camera event or moveMapToCurrentLocation() changes that.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            lookupTask = new AddressLookupTask();
            lookupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void cancelAddressLookup() {
        // Only pending or running tasks are cancelled. cancel(true) may also interrupt the
        // geocoder call on the worker thread.
        if (lookupTask != null && (lookupTask.getStatus() == AsyncTask.Status.RUNNING || lookupTask.getStatus() == AsyncTask.Status.PENDING))
            lookupTask.cancel(true);
    }

    private void setLastLocation(Location location) {
        if (location == null)
            return;
        if (lastLocation == null)
            lastLocation = new Location("");
        // Copies the coordinates instead of keeping the caller's object, so later in-place camera
        // updates never change the app-level location.
        lastLocation.setLatitude(location.getLatitude());
        lastLocation.setLongitude(location.getLongitude());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_location;
    }

    @Override
    protected void initViews(View view) {
        addressView = view.findViewById(R.id.tvAddress);
        pickButton = view.findViewById(R.id.fragment_location_btnPick);
        // If the child map fragment is missing, onMapReady() never runs, map stays null and Pick
        // stays disabled.
        SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_home_map);
        if (mapFrag != null) {
            mapFrag.getMapAsync(this);
        }

        pickButton.setEnabled(false);
        pickButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a lookup still running at destroy, so its onPostExecute does not reach the views.
        cancelAddressLookup();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Example: with a click accepted at 4500 ms, a click at 5000 ms gives 500, which is under
        // 1000, so it is dropped.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (v.getId() == R.id.fragment_location_btnPick) {
            // The listener is called only when a location exists, and the address may be null.
            // popBackStack() runs either way.
            if (pickListener != null && lastLocation != null)
                pickListener.onLocationPicked(lastLocation, resolvedAddress);
            getFragmentManager().popBackStack();
        }
    }

    public void setPickListener(LocationPickListener pickListener) {
        this.pickListener = pickListener;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // The listener is registered before the first move, so the animated move also updates
        // lastLocation and triggers a lookup.
        googleMap.setOnCameraIdleListener(this::updateLocationFromCamera);

        Location location = ShabApp.getInstance().getLastLocation();
        if (location != null)
            setLastLocation(location);

        // With a known location the camera moves at once. Otherwise it waits for the callback
        // below.
        if (lastLocation != null) {
            moveMapToCurrentLocation();
        } else {
            // Only onLocationReceived acts. If the location is unavailable or an error occurs, no
            // move is made.
            registerListener(new ErrorHandler.LocationCallback() {
                @Override
                public void onLocationUnavailable() {
                }

                @Override
                public void onLocationReceived(Location l) {
                    setLastLocation(l);
                    // moveMapToCurrentLocation() reads the app-level location again, not l, so
                    // nothing moves if that is still null.
                    moveMapToCurrentLocation();
                }

                @Override
                public void onError(String msg) {
                }
            });
            fetchCurrentLocation();
        }
    }


    /**
     * Receives the picked location and its resolved address.
     */
    public interface LocationPickListener {
        void onLocationPicked(Location loc, Address addr);
    }


    /**
     * Inner class: it reads lastLocation and updates the enclosing fragment's views and fields.
     */
    @SuppressLint("StaticFieldLeak")
    class AddressLookupTask extends AsyncTask<Void, Void, Address> {

        @Override
        protected Address doInBackground(Void... voids) {
            try {
                // Any exception, including a geocoder I/O failure or a null activity after detach,
                // is caught and becomes a null result.
                Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                if (lastLocation == null)
                    return null;
                // Asks for at most one match.
                List<Address> addresses = geocoder.getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 1);
                if (addresses == null || addresses.size() == 0)
                    return null;
                Address fetchedAddress = addresses.get(0);
                ArrayList<String> addressFragments = new ArrayList<>();

                for (int i = 0; i <= fetchedAddress.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(fetchedAddress.getAddressLine(i));
                }
                TextUtils.join(System.getProperty("line.separator"), addressFragments);
                return fetchedAddress;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address address) {
            super.onPostExecute(address);
            setProgressVisible(false);
            // Pick is re-enabled even when no address was found. Picking then passes a null
            // address.
            pickButton.setEnabled(true);
            resolvedAddress = address;
            if (address != null) {
                ArrayList<String> addressFragments = new ArrayList<>();

                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }
                String addressString = TextUtils.join(System.getProperty("line.separator"), addressFragments);
                addressView.setText(addressString);
            } else
                addressView.setText("Address not found");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            addressView.setText("");
            setProgressVisible(true);
        }
    }
}
