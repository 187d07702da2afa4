// Stand-in for AdMob's ad request and its builder, under the names the app calls
// (see ads/standin/StandInAds.kt).
package a.h.b.b.a;

public class d {
    public final d a = this;

    private d() {
    }

    public static class a {
        public d a() {
            return new d();
        }
    }

    public static class a_2 {
        public d a() {
            return new d();
        }
    }
}
