/*
 * Each constructor here stores its arguments in public final fields without checks, so null paths,
 * data or options pass through as given.
 */
package app.store;

import java.util.List;
import java.util.Map;

/** The Firestore plugin's messages: the app, and document writes with their set options. */
public final class ListenerRegistry {
    /**
     * Only passes the app name on to the FirestoreApp constructor.
     */
    public static final class ReplyWrapper extends app.firestore.Messages.FirestoreApp {
        public ReplyWrapper(String appName) { super(appName); }
    }

    public static final class Options {
        /**
         * merge is boxed, so it can be null as well as true or false.
         */
        public final Boolean merge; public final List<?> mergeFields;
        public Options(Boolean merge, List<?> mergeFields) { this.merge = merge; this.mergeFields = mergeFields; }
    }

    public static final class ListenerSpec {
        public final String path; public final Map<String, Object> data; public final Options options;
        public ListenerSpec(String path, Map<String, Object> data, Options options) { this.path = path; this.data = data; this.options = options; }
    }

    public static final class ListenerCall {
        /**
         * Carries the same fields as ListenerSpec plus an int type.
         */
        public final int type; public final String path; public final Map<String, Object> data; public final Options options;
        public ListenerCall(int type, String path, Map<String, Object> data, Options options) { this.type = type; this.path = path; this.data = data; this.options = options; }
    }
}
