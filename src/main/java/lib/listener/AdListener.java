package lib.listener;

/** How a banner load (AdManager) ended. */
public abstract class AdListener {
    public abstract void onAdLoaded();

    public abstract void onAdFailed();
}
