package MyGame;

/**
 * The chosen runner: 0 the boy, 1 the girl.
 */
public final class CharacterSelect
{
	public static int selectedCharacter = 0;
}
