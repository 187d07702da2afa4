/*
 * Lists programs as rows of two text fields, a name and a time, taken from each Pair in programs.
 * A single layout serves every row, and it is inflated through a shared application-context
 * inflater.
 */
package radio.taiwan.hichannel.radiotuner.list

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import radio.taiwan.hichannel.radiotuner.OneApplication
import radio.taiwan.hichannel.radiotuner.R

class ProgramAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * first is the program name and second its time text; a new list shows only after the caller
     * notifies the adapter.
     */
    var programs: List<Pair<String, String>> = emptyList()

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The item is read before the holder type is checked, so position must lie inside programs
        // whatever holder is passed.
        val item = programs[position]
        (viewHolder as? ProgramViewHolder)?.let {holder ->
            holder.programName.text = item.first
            holder.programTime.text = item.second
        }
    }

    override fun getItemCount(): Int {
        return programs.size
    }

    class ProgramViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val programName: TextView = itemView.findViewById(R.id.program_name)
        val programTime: TextView = itemView.findViewById(R.id.program_time)
    }

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProgramViewHolder(inflater.inflate(R.layout.program_item, parent, false))
    }

    companion object {
        /**
         * Created on first use and shared by all ProgramAdapter instances.
         */
        val inflater: LayoutInflater by lazy {
            LayoutInflater.from( OneApplication.getApp())
        }
    }
}
