package tools.mypad;

/**
 * Block as a node parametrized as a compound statement.
 */
public class Block extends Node
{
    /**
     * Braces delimit the block, with semiColon passed as the last delimiter.
     */
    public Block() {
	super(leftBrace, rightBrace, null, semiColon);
    }
}
