package unnamed;

public class IntEvaluator implements TypeEvaluator<Integer> {
}
