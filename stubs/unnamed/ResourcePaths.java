// Stands in for the Flutter engine, which is not part of this project.
package unnamed;

/** Where the Flutter build puts an asset in the APK. */
public final class ResourcePaths {
    public String lookupKeyForAsset(String path) {
        return "flutter_assets/" + path;
    }
}
