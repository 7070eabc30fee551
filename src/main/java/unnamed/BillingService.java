/*
 * Defines a Binder client for a remote billing interface. asInterface returns the in-process
 * object when the binder has one and otherwise wraps the binder in a proxy. The proxy writes the
 * interface token and the call arguments into a request parcel, performs transaction 4 and reads
 * the reply. The reply holds a possible exception first, then an optional Bundle.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface BillingService extends IInterface {

    public static abstract class ParcelReader {
        /**
         * Reads an int marker first: zero means no object was written and null is returned, while
         * any other value means a parcelable follows and is built with the given creator.
         */
        private static Object readTypedValue(android.os.Parcel in, android.os.Parcelable.Creator c) {
            Object r = null;
            int i = in.readInt();
            if (i != 0) {
                r = c.createFromParcel(in);
            }
            return r;
        }
    }


    public static abstract class BillingServiceStub extends Binder implements BillingService {
        public static BillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder living in this process returns its local object here, which is used
            // directly; a remote binder yields null, and calls then go through the proxy.
            IInterface iin = obj.queryLocalInterface("com.android.vending.billing.IInAppBillingService");
            if (iin == null || !(iin instanceof BillingService)) {
                return new BillingServiceProxy(obj);
            }
            return (BillingService) iin;
        }

        private static class BillingServiceProxy implements BillingService {
            private IBinder remote;

            BillingServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String token) throws RemoteException {
                android.os.Parcel obtain = android.os.Parcel.obtain();
                android.os.Parcel obtain2 = android.os.Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
                    obtain.writeInt(apiVersion);
                    obtain.writeString(packageName);
                    obtain.writeString(type);
                    obtain.writeString(token);
                    // Transaction code 4 selects the remote method; flags 0 make this a blocking
                    // call that returns once the reply parcel is filled.
                    this.remote.transact(4, obtain, obtain2, 0);
                    // Rethrows any exception the remote side wrote into the reply, so the Bundle
                    // is read only after a successful call.
                    obtain2.readException();
                    return (Bundle) ParcelReader.readTypedValue(obtain2, Bundle.CREATOR);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    Bundle getPurchases(int apiVersion, String packageName, String type, String token) throws RemoteException;

}
