package unnamed;

public class FloatEvaluator implements TypeEvaluator<Number> {
}
