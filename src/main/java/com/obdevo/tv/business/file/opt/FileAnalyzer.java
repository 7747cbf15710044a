package com.obdevo.tv.business.file.opt;

import java.util.List;

/** Lists the items below a local source for an operation; cancel stops the listing. */
abstract class FileAnalyzer {
    protected volatile boolean cancelled;

    protected abstract void cancel();

    protected abstract List<SourceTargetPair> analyze(SourceTargetPair item, OperationKind type);
}
