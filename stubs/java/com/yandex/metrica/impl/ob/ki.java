// Stand-in for the Yandex Metrica SDK's obfuscated class ki: only the request/response types that
// ll (src/main/java) reads when it writes them as JSON.
package com.yandex.metrica.impl.ob;

import java.util.List;
import java.util.Map;

public class ki {
    public static class a {
        /** A request: its id and url. */
        public static class a_2 {
            public String a;
            public String b;
        }

        /** A response to the request a(). */
        public interface b {
            enum a_2 {
                COMPLETE,
                ERROR,
                OFFLINE,
                INCOMPATIBLE_NETWORK_TYPE
            }

            ki.a.a_2 a();

            a_2 b();

            com.yandex.metrica.impl.av.a c();

            Integer d();

            byte[] e();

            Map<String, List<String>> f();

            Exception g();

            byte[] h();
        }
    }
}
