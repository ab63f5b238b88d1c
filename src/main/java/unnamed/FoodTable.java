package unnamed;

/** The four ingredients the shop sells, with their price per unit. */
public final class FoodTable {
    public static FoodTable[] foods = { new FoodTable(2), new FoodTable(3), new FoodTable(4), new FoodTable(5) };

    public int price;

    private FoodTable(int price) {
        this.price = price;
    }
}
