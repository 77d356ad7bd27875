/*
 * Shows one graph view plus a control for each user variable, keeping the controls' values in a
 * map keyed by variable id. The host calls setEvaluator and then setGraph; updateGraph rebuilds
 * the widgets, restores saved view state and hands the graph to the evaluator, whose points come
 * back through pointsListener and are drawn on the UI thread. When a control reports a finished
 * change, the value is applied to the graph, the graph is resent to the evaluator and the host's
 * VariableChangeListener is told. The value map and graph view state are saved in the instance
 * bundle and reapplied when widgets are rebuilt.
 */
package com.dratetia.aquila.basics.graph.screen;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.graph.data.Graph;
import com.dratetia.aquila.basics.graph.data.Input;
import com.dratetia.aquila.basics.graph.data.Point;
import com.dratetia.aquila.basics.graph.data.Variable;
import com.dratetia.aquila.basics.graph.ui.widget.BarGraphView;
import com.dratetia.aquila.basics.graph.ui.widget.GraphInputView;
import com.dratetia.aquila.basics.graph.ui.widget.LabelFormatter;
import com.dratetia.aquila.basics.graph.ui.widget.LineGraphView;
import com.dratetia.aquila.basics.graph.ui.widget.NumericInputView;
import com.dratetia.aquila.basics.graph.ui.widget.SliderInputView;
import com.dratetia.aquila.basics.graph.ui.widget.XYGraphView;
import com.dratetia.aquila.basics.graph.ui.widget.formatter.CompactValueFormatter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GraphInputFragment extends Fragment implements GraphInputView.ValueChangeListener {
    /**
     * Last value seen per variable id, unfinished changes included; null until the first change or
     * restore.
     */
    private Map<String, Float> inputValues;
    private GraphInputFragment.VariableChangeListener listener;
    /**
     * Both at -1 means no range was set; pointsListener checks this.
     */
    private float yMin = -1.0F;
    private float yMax = -1.0F;
    private LabelFormatter renderer = new CompactValueFormatter();
    private ScrollView scrollView;
    private FrameLayout graphContainer;
    private LinearLayout inputContainer;
    private XYGraphView graphView;
    private Parcelable savedGraphState;
    private Graph graph;
    private GraphEvaluator evaluator;
    private GraphEvaluator.EvaluatorPointsListener pointsListener = new GraphEvaluator.EvaluatorPointsListener() {
        @Override
        public void onPoints(Point[] points) {
            // Points that arrive while the fragment is not resumed, or before a graph view exists,
            // are dropped; drawing is posted to the UI thread.
            if (GraphInputFragment.this.isResumed() && GraphInputFragment.this.graphView != null) {
                GraphInputFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Use the configured y range when one was set, otherwise let the view scale itself
                        if (GraphInputFragment.this.yMin > -1.0F || GraphInputFragment.this.yMax > GraphInputFragment.this.yMin) {
                            // For example, yMin 0 and yMax 10 give a fixed axis, while the
                            // defaults -1 and -1 fail both tests and the view scales itself.
                            GraphInputFragment.this.graphView.setValues(GraphInputFragment.this.extractYValues(points), GraphInputFragment.this.yMin, GraphInputFragment.this.yMax, true);
                        } else {
                            GraphInputFragment.this.graphView.setValuesAutoRange(GraphInputFragment.this.extractYValues(points), true);
                        }

                    }
                });
            }

        }
    };

    public GraphInputFragment() {
    }

    /**
     * The widget fills its container both ways (-1 is MATCH_PARENT) and gets the card padding on
     * every side.
     */
    private XYGraphView createGraphWidget(Context context, String type) {
        Object graph;
        // Any other type, including an empty or null one, gets a bar graph, since equalsIgnoreCase
        // returns false for null.
        if ("lineplot".equalsIgnoreCase(type)) {
            graph = new LineGraphView(context);
        } else {
            graph = new BarGraphView(context);
        }

        ((XYGraphView)graph).setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.graph_card_padding);
        ((XYGraphView)graph).setPadding(padding, padding, padding, padding);
        return (XYGraphView)graph;
    }

    private GraphInputView createInputWidget(Context context, Variable input, Input.Type type) {
        // Full width and wrap-content height (-1 and -2 are MATCH_PARENT and WRAP_CONTENT).
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        Object inputView;
        if (type == Input.Type.SLIDER) {
            inputView = new SliderInputView(context);
        } else {
            inputView = new NumericInputView(context);
        }

        ((GraphInputView)inputView).setLayoutParams(params);
        ((GraphInputView)inputView).setTag(input.id);
        ((GraphInputView)inputView).bindVariable(input).setListener(this);
        // A value kept from an earlier change or a restored state overrides the variable's own
        // value, so rebuilt controls show what the user last set; an equal value skips the call.
        if (this.inputValues != null && this.inputValues.containsKey(input.id)) {
            float inputVal = input.getConstraintValue();
            float restoreVal = (Float)this.inputValues.get(input.id);
            if (inputVal != restoreVal) {
                ((GraphInputView)inputView).setConstraintValue(restoreVal);
            }
        }

        return (GraphInputView)inputView;
    }

    public static GraphInputFragment newInstance() {
        return new GraphInputFragment();
    }

    private float[] extractYValues(Point[] values) {
        // Null or empty input yields null, not an empty array.
        int numValues = values == null ? 0 : values.length;
        if (numValues <= 0) {
            return null;
        } else {
            float[] result = new float[numValues];

            for(int i = 0; i < numValues; ++i) {
                // Only y is kept; the x coordinates are dropped.
                result[i] = values[i].y;
            }

            return result;
        }
    }

    @Override
    public void onValueChanged(Variable input, float value, boolean finished) {
        Log.d("InteractiveGraphFrag", "onInputChange: " + value + " (" + input.id + ", " + finished + ")");
        // Every change is recorded, but only a finished one alters the graph and notifies the
        // host.
        if (this.inputValues == null) {
            this.inputValues = new HashMap();
        }

        ((Map)this.inputValues).put(input.id, value);
        if (finished) {
            // The graph must already be set through setGraph before a finished change arrives.
            this.graph.constraintValue(input.id, value);
            // With force false and a graph already stored, the widgets are kept and only the
            // evaluator receives the changed graph.
            this.updateGraph(this.graph, false);
            if (this.listener != null) {
                this.listener.onVariableChanged(input, value);
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity host = this.getActivity();
        // A host that does not implement the interface gets no change callbacks.
        this.listener = host instanceof GraphInputFragment.VariableChangeListener ? (GraphInputFragment.VariableChangeListener)host : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interactive_graph, container, false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When a numeric field gains focus the scroll view jumps to the bottom after 200 ms.
        if (v instanceof NumericInputView && hasFocus) {
            this.scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GraphInputFragment.this.scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, 200L);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.graphView != null) {
            outState.putParcelable("InteractiveGraphFragment.graphState", this.graphView.onSaveInstanceState());
        }

        // Keys and values are saved as two parallel arrays in the map's iteration order, so index
        // i of one matches index i of the other.
        int statesNum = this.inputValues != null ? this.inputValues.size() : 0;
        if (statesNum > 0) {
            String[] values = new String[statesNum];
            float[] states = new float[statesNum];
            int i = 0;

            for(Iterator iterator = this.inputValues.keySet().iterator(); iterator.hasNext(); ++i) {
                String key = (String)iterator.next();
                values[i] = key;
                states[i] = (Float)this.inputValues.get(key);
            }

            outState.putStringArray("InteractiveGraphFragment.inputKeys", values);
            outState.putFloatArray("InteractiveGraphFragment.inputValues", states);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.scrollView = (ScrollView)view.findViewById(R.id.root);
        this.graphContainer = (FrameLayout)view.findViewById(R.id.graph_container);
        this.inputContainer = (LinearLayout)view.findViewById(R.id.input_container);
        if (savedInstanceState != null) {
            // Held until updateGraph has a graph view to restore it into.
            this.savedGraphState = savedInstanceState.getParcelable("InteractiveGraphFragment.graphState");
            String[] states = savedInstanceState.getStringArray("InteractiveGraphFragment.inputKeys");
            float[] values = savedInstanceState.getFloatArray("InteractiveGraphFragment.inputValues");
            // The two arrays are paired by index, as onSaveInstanceState wrote them.
            if (states != null && values != null) {
                this.inputValues = new HashMap();

                for(int i = 0; i < states.length; ++i) {
                    String state = states[i];
                    float value = values[i];
                    ((Map)this.inputValues).put(state, value);
                }
            }
        }

    }

    public void setEvaluator(GraphEvaluator evaluator) {
        this.evaluator = evaluator;
        // This registration is what routes the evaluator's points to this fragment; passing null
        // clears the field and registers nothing.
        if (this.evaluator != null) {
            this.evaluator.setPointsListener(this.pointsListener);
        }

    }

    /**
     * Only points drawn after this call use the new range; the values stay until set again.
     */
    public void setYRange(float yMin, float yMax) {
        this.yMin = yMin;
        this.yMax = yMax;
    }

    public void setGraph(Graph graph) {
        // Without force, widgets are built only for the first graph; later calls just forward the
        // graph to the evaluator.
        this.updateGraph(graph, false);
    }

    public synchronized void updateGraph(Graph graph, boolean force) {
        Context context = this.getContext();
        // The first call, with no graph stored yet, always rebuilds, as does force; a second
        // setGraph gives forceUI false.
        boolean forceUI = force || this.graph == null;
        this.graph = graph;
        Log.d("InteractiveGraphFrag", "updateGraph: forceUI: " + forceUI + ", force: " + force + ", Graph: " + (graph != null));
        if (forceUI) {
            // A null graph still gets a view, a bar graph with empty title and labels, and the
            // input controls are left untouched.
            String gTitle = graph != null ? graph.title : "";
            String gType = graph != null ? graph.type : "";
            String gXLabel = graph != null ? graph.getXAxisLabel() : "";
            String gYLabel = graph != null ? graph.getYAxisLabel() : "";
            this.graphView = this.createGraphWidget(context, gType);
            this.graphView.setTitle(gTitle);
            this.graphView.setAxisLabels(gXLabel, gYLabel);
            this.graphView.setFormatters(null, this.renderer);
            this.graphContainer.removeAllViews();
            this.graphContainer.addView(this.graphView);
            if (graph != null) {
                List<Variable> inputs = graph.getUserVariables();
                // Controls are rebuilt on every forced pass, each taking a restored value from
                // inputValues when one exists.
                this.inputContainer.removeAllViews();
                if (inputs != null) {
                    for(int i = 0; i < inputs.size(); ++i) {
                        Variable next = inputs.get(i);
                        if (next != null) {
                            Input.Type inputType = graph.typeOf(next.id);
                            GraphInputView inputView = this.createInputWidget(context, next, inputType);
                            // Controls are added in the order getUserVariables returns.
                            this.inputContainer.addView(inputView, i);
                        }
                    }
                }
            }
        }

        // Saved view state is applied once, to the first graph view built after a restore, then
        // cleared.
        if (this.savedGraphState != null && this.graphView != null) {
            this.graphView.onRestoreInstanceState(this.savedGraphState);
            this.savedGraphState = null;
        }

        // Only a ready evaluator receives the graph; otherwise the graph is stored and sent on a
        // later call.
        if (this.evaluator != null && this.evaluator.isReady() && graph != null) {
            this.evaluator.setGraph(graph);
        }

    }

    public interface VariableChangeListener {
        void onVariableChanged(Variable variable, float value);
    }
}
