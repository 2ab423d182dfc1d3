/*
 * Stand-in for a Flutter plug-in's permission request: the permissions asked for together.
 */
package batch;

import java.util.List;

public final class RequestBatch {
    public final List<String> items;

    public RequestBatch(List<String> items) {
        this.items = items;
    }
}
