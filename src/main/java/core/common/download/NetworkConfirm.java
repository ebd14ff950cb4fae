package core.common.download;

import android.os.RemoteException;

/** Handed to the listener when a download waits for permission to use a network other than Wi-Fi. */
public class NetworkConfirm {
    public boolean confirmed;
    public Service service;

    public interface Service {
        /** Runs the held download. */
        void start() throws RemoteException;

        /** Drops the held download. */
        void cancel() throws RemoteException;
    }
}
