package unnamed;

/** Stand-in for the Flutter engine: where the Flutter build puts an asset in the APK. */
public final class ResourcePaths {
    public String lookupKeyForAsset(String path) {
        return "flutter_assets/" + path;
    }
}
