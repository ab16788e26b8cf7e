package unnamed;

public class BaseSprite {
}
