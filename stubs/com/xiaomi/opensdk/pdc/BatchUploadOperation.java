// Stand-in for the vendor sync SDK's BatchUploadOperation: several uploads sent to the record cloud together.
package com.xiaomi.opensdk.pdc;

import java.util.ArrayList;
import java.util.List;

public class BatchUploadOperation {
    private final List<UploadOperation> mOperations = new ArrayList<UploadOperation>();

    BatchUploadOperation() {
    }

    public void add(UploadOperation operation) {
        mOperations.add(operation);
    }

    /** Runs the operations in the order added; sub-result i belongs to operation i. */
    public Result execute() throws SyncException {
        List<UploadOperation.Result> results = new ArrayList<UploadOperation.Result>();
        for (UploadOperation operation : mOperations) {
            results.add(operation.run());
        }
        return new Result(results);
    }

    public static class Result {
        private final List<UploadOperation.Result> mResults;

        Result(List<UploadOperation.Result> results) {
            mResults = results;
        }

        public int getSubResultCount() {
            return mResults.size();
        }

        public UploadOperation.Result getSubResultAt(int index) {
            return mResults.get(index);
        }
    }
}
