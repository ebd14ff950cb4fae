package lib.downloader.core.check;

/** How the home banner's cap counts: by loads or by time. */
public enum LimitType {
    NUM, TIME
}
