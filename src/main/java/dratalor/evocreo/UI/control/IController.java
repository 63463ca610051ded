package dratalor.evocreo.UI.control;

/**
 * One input scheme of the world scene.
 */
public interface IController
{
	void create();

	void delete();

	void enable();

	void disable();

	void updateScale();
}
