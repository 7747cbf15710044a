/*
 * One top-level source's expanded pairs, chosen handler, requested and effective kinds, storage
 * types and the shared progress tracker.
 */
package com.obdevo.tv.business.file.opt;

import com.obdevo.tv.business.file.StorageType;

import java.util.List;

class OperationItem {
    public OperationHandler handler;
    public List<SourceTargetPair> items;
    public StorageType sourceFile;
    public StorageType targetFile;
    public OperationKind actionType;
    public OperationKind requestType;
    public OperationResult progress;
}
