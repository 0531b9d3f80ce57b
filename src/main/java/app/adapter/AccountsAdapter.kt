/*
 * Lists accounts in a RecyclerView in one of two modes chosen by withAllOption: multi-select with
 * check marks kept per position, or single select with a default account shown as the first row.
 * In multi mode a click toggles the row's entry in selectedPositions and posts whether anything is
 * marked to selectionModeLiveData. In single mode a click is pushed into itemSubject. A
 * subscription made at construction moves selectedAccount and rebinds the old and new rows, while
 * accountStream maps the same clicks to their accounts. setAccounts must be called to fill the
 * rows, and it resets every multi-select mark.
 */
package app.adapter

import android.content.Context
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.meltelor.R
import app.ui.binding.UserRowBinding
import accounts.Account
import extensions.getColorCompat

/**
 * show Account items either with selectable check box
 * or in single selectable mode.
 * configure by [withAllOption] parameter
 */
class AccountsAdapter(
        private val withAllOption: Boolean = false
) : RecyclerView.Adapter<AccountsAdapter.AccountViewHolder>() {

    /**
     * Set when the first holder is created and read by bind for text colors, so binding depends on
     * onCreateViewHolder having run first.
     */
    private lateinit var context: Context
    /**
     * In single mode this account is prepended as the first row and is the initial selection;
     * selectAccountById also falls back to it when no id matches.
     */
    private val defaultAccount: Account = Account.createDefault()
    private var selectedAccount: Account = defaultAccount
    /**
     * Multi-select marks keyed by adapter position; unmarking deletes the key rather than storing
     * false.
     */
    private val selectedPositions = SparseBooleanArray()
    private val items = ArrayList<Item>()
    private val itemSubject: PublishSubject<Item> = PublishSubject.create()
    private val accountSubject: BehaviorSubject<Account> = BehaviorSubject.create()
    private val hasSelectionLiveData = MutableLiveData<Boolean>()

    /**
     * Emits the account of each row clicked in single mode, since only onClick in that mode feeds
     * itemSubject.
     */
    val accountStream: Observable<Account> get() = itemSubject.map { toAccount(it) }
    val selectionModeLiveData: LiveData<Boolean> get() = hasSelectionLiveData

    /**
     * SparseBooleanArray keeps its keys in ascending order, so the list follows row order: with
     * rows 2 and 0 marked, the result is items[0] then items[2].
     */
    val selectedAccounts: List<Account>
        get() = ArrayList<Account>().apply {
            for (i in 0 until selectedPositions.size()) {
                val position = selectedPositions.keyAt(i)

                if (selectedPositions.valueAt(i)) {
                    this += (items[position] as Item.AccountItem).account
                }
            }
        }

    init {
        // Subscribed at construction, so every click pushed into itemSubject moves the single
        // selection whether or not anyone observes accountStream.
        itemSubject.doOnNext { selectAccount(it) }.subscribe()
    }

    private fun toAccount(item: Item): Account {
        return (item as Item.AccountItem).account
    }

    /**
     * Rebinds the previously selected row and the clicked row so both redraw their check state.
     * Clicking the account that is already selected changes nothing but still republishes it to
     * accountSubject.
     */
    private fun selectAccount(clicked: Item) {
        val account = (clicked as Item.AccountItem).account

        if (selectedAccount != account) {
            items.indexOfFirst {
                it is Item.AccountItem && it.account == selectedAccount
            }.also {
                notifyItemChanged(it)
            }

            selectedAccount = account

            notifyItemChanged(items.indexOf(clicked))
        }

        accountSubject.onNext(selectedAccount)
    }

    private fun getItemAt(position: Int): Item? {
        if (position < 0) {
            return null
        }

        if (position >= items.size) {
            return null
        }

        return items[position]
    }

    /**
     * Replaces all rows and drops every mark, since old positions would point at different
     * accounts. Example: [a, b] gives rows [default, a, b] in single mode and [a, b] in multi
     * mode.
     */
    fun setAccounts(value: List<Account>) {
        items.clear()
        selectedPositions.clear()
        // postValue hands the value to the main thread later, so observers see false after this
        // call has returned.
        hasSelectionLiveData.postValue(false)

        if (!withAllOption) {
            items += Item.AccountItem(defaultAccount)
        }

        items += value.map { Item.AccountItem(it) }

        notifyDataSetChanged()
    }

    /**
     * Matches on igUserId, and an unknown id selects the default account. Only the old and new
     * rows are rebound, not the whole list.
     */
    fun selectAccountById(accountId: String) {
        val selectedAccount = items
                .filterIsInstance<Item.AccountItem>()
                .firstOrNull { it.account.igUserId == accountId }
                ?.account
                ?: defaultAccount

        if (this.selectedAccount != selectedAccount) {
            items.indexOfFirst {
                it is Item.AccountItem && it.account == this.selectedAccount
            }.also {
                notifyItemChanged(it)
            }

            this.selectedAccount = selectedAccount

            items.indexOfFirst {
                it is Item.AccountItem && it.account == this.selectedAccount
            }.also {
                notifyItemChanged(it)
            }
        }
    }

    fun toggleSelection(position: Int) {
        if (position < 0) {
            return
        }

        if (items.size <= position) {
            return
        }

        // SparseBooleanArray.get returns false for a missing key, so an unmarked row becomes
        // marked and a marked row becomes unmarked.
        setItemSelected(position, !selectedPositions.get(position))
    }

    fun clearSelection() {
        for (i in 0 until items.size) {
            selectedPositions.delete(i)
        }

        // Tells observers whether any mark remains, so the UI can leave selection mode once
        // nothing is marked.
        hasSelectionLiveData.postValue(selectedPositions.size() != 0)
        notifyItemRangeChanged(0, items.size)
    }

    override fun getItemCount(): Int {
        if (items.isEmpty()) {
            return 0
        }

        return items.size
    }

    /**
     * Every row is an AccountItem and maps to type 1; both types inflate the same layout.
     */
    override fun getItemViewType(i: Int): Int {
        items[i]
        return when (items[i]) {
            is Item.AccountItem -> 1
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        val item = getItemAt(position) ?: return
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        context = parent.context

        return if (viewType == 0) {
            val view = LayoutInflater.from(context).inflate(R.layout.view_extended_menu_account_item, parent, false)
            AccountViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.view_extended_menu_account_item, parent, false)
            AccountViewHolder(view)
        }
    }

    /**
     * Stores only true marks, publishes whether any mark exists and rebinds just this row.
     */
    fun setItemSelected(position: Int, value: Boolean) {
        if (value) {
            selectedPositions.put(position, value)
        } else {
            selectedPositions.delete(position)
        }

        hasSelectionLiveData.postValue(selectedPositions.size() != 0)
        notifyItemChanged(position)
    }

    sealed class Item {
        data class AccountItem(
                val account: Account,
                val selectable: Boolean = true,
        ) : Item()
    }

    inner class AccountViewHolder(view: View)
        : RecyclerView.ViewHolder(view), View.OnClickListener {
        private val binding = UserRowBinding.bind(view)

        /**
         * The name is drawn in the primary text color in multi mode and in white in single mode.
         * The check shows the row's mark in multi mode, or equality with selectedAccount in single
         * mode.
         */
        fun bind(item: Item) {
            when (item) {
                is Item.AccountItem -> {
                    val account = item.account

                    binding.usernameText.text = account.igUsername

                    binding.usernameText.setTextColor(
                            if (withAllOption) context.getColorCompat(R.color.colorPrimaryText)
                            else context.getColorCompat(R.color.white)
                    )

                    if (withAllOption) {
                        binding.selectionImage.isSelected = selectedPositions.get(absoluteAdapterPosition, false)
                    } else {
                        binding.selectionImage.isSelected = selectedAccount == account
                    }

                    itemView.setOnClickListener(this)
                }
            }
        }

        /**
         * Multi mode toggles this row's mark. Single mode sends the row into itemSubject, which
         * drives selectAccount and accountStream.
         */
        override fun onClick(v: View) {
            if (withAllOption) {
                toggleSelection(absoluteAdapterPosition)
            } else {
                getItemAt(absoluteAdapterPosition)?.let { itemSubject.onNext(it) }
            }
        }
    }

}
