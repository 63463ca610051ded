package dratalor.evocreo.menu.Button;

/**
 * The buttons a button's keyboard neighbours are, where they differ from the nearest one in that
 * direction. Each is null until set.
 */
public class DirectionalNavigation {
    private IMenuButton mUpButton;
    private IMenuButton mDownButton;
    private IMenuButton mLeftButton;
    private IMenuButton mRightButton;

    public IMenuButton getUpButton() {
        return mUpButton;
    }

    public void setUpButton(IMenuButton pButton) {
        mUpButton = pButton;
    }

    public IMenuButton getDownButton() {
        return mDownButton;
    }

    public void setDownButton(IMenuButton pButton) {
        mDownButton = pButton;
    }

    public IMenuButton getLeftButton() {
        return mLeftButton;
    }

    public void setLeftButton(IMenuButton pButton) {
        mLeftButton = pButton;
    }

    public IMenuButton getRightButton() {
        return mRightButton;
    }

    public void setRightButton(IMenuButton pButton) {
        mRightButton = pButton;
    }
}
