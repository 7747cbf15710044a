package unnamed;

public class ea implements ef<Integer> {
}
