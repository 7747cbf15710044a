package unnamed;

public class dz implements ef<Number> {
}
