package com.calldorado.example;

// Stand-in for the device's geocoder service, which Robolectric's device lacks: it answers the address of the
// device's place (ExampleDevice) for coordinates near it, and no address elsewhere.

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        if (maxResults > 0 && Math.abs(latitude - ExampleDevice.LATITUDE) < 0.5 && Math.abs(longitude - ExampleDevice.LONGITUDE) < 0.5) {
            found.add(ExampleDevice.place());
        }
        return found;
    }
}
