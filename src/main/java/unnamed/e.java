package unnamed;

public interface e<TTaskResult, TContinuationResult> {
    TContinuationResult then(f<TTaskResult> task);
}
