package presenter

import app.presenter.BasePresenter
import io.meltelor.ui.fragment.HelpBoardsFragment

/**
 * Help screen presenter: the page is a static web page, so it holds no state of its own.
 */
class HelpBoardsPresenter : BasePresenter<HelpBoardsFragment>()
