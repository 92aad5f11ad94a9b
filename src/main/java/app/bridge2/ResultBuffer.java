package app.bridge2;

import inject.ResultFuture;
import java.util.ArrayList;
import java.util.List;

/** Collects future values; until values is set, futures wait in pending. A Java field, read right after its null check. */
public class ResultBuffer {
    public List<Object> values;
    public final List<ResultFuture> pending = new ArrayList<>();
}
